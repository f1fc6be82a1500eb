// Part of the replacement server (see ReplacementServer): registers the answers of every area.
package replacement;

final class Routes {
	private Routes() {
	}

	static void registerAll(ReplacementServer s) {
		StartRoutes.register(s);
	}
}

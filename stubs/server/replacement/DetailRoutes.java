// Part of the replacement server (see ReplacementServer): video detail: detail, episodes, related videos, comments.
package replacement;

final class DetailRoutes {
	private DetailRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

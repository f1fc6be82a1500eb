// Part of the replacement server (see ReplacementServer): registers the answers of every area.
package replacement;

final class Routes {
	private Routes() {
	}

	static void registerAll(ReplacementServer s) {
		StartRoutes.register(s);
		BrowseRoutes.register(s);
		SearchRoutes.register(s);
		DetailRoutes.register(s);
		PlayRoutes.register(s);
		UploadRoutes.register(s);
		AccountRoutes.register(s);
		StatsRoutes.register(s);
	}
}

// Part of the replacement server (see ReplacementServer): the home page's channels: channel grids and their filters.
package replacement;

final class BrowseRoutes {
	private BrowseRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

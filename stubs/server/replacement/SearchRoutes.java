// Part of the replacement server (see ReplacementServer): search: hot words, suggestions, results.
package replacement;

final class SearchRoutes {
	private SearchRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

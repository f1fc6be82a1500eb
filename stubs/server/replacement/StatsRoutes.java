// Part of the replacement server (see ReplacementServer): statistics: events, zipped uploads, VV reports.
package replacement;

final class StatsRoutes {
	private StatsRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

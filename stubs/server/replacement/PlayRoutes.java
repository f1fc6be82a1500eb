// Part of the replacement server (see ReplacementServer): play addresses (segment lists), segment bytes, for the player and the offline cache.
package replacement;

final class PlayRoutes {
	private PlayRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

// Part of the replacement server (see ReplacementServer): account: login, register, user info, play history, favourites.
package replacement;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

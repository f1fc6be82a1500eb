// Part of the replacement server (see ReplacementServer): upload: upload address, resume position, the multipart POST, the uploaded list.
package replacement;

final class UploadRoutes {
	private UploadRoutes() {
	}

	static void register(final ReplacementServer s) {
	}
}

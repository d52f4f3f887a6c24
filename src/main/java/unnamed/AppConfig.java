package unnamed;

/** Where the app keeps its files. */
final class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private static String folder;

	static AppConfig getInstance() {
		return instance;
	}

	/** The start (and a test) sets the app's folder; its preferences are read anew from there. */
	static void setFolder(String path) {
		folder = path.endsWith("/") ? path : path + "/";
		Preferences.instance = null;
	}

	/** "app": the app's folder, ending in '/'. */
	String getPath(String name) {
		return folder;
	}
}

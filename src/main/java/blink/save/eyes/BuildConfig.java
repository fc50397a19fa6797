package blink.save.eyes;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}

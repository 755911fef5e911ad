package com.um.ushow;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host: the native graphics runtime keeps its JNI class table (libnativehelper's JniConstants:
 * FileDescriptor, the java.nio buffers ...) unfilled until a native call first needs it, and the
 * thread that fills it reads the JNIEnv from one global that every caller overwrites unguarded.
 * When app threads touch it first and at once (several pictures decoded by BitmapFactory.decodeFile,
 * which goes through a FileDescriptor), one thread fills the table with another thread's JNIEnv: the
 * JVM aborts ("JniConstants: Class not found: java/nio/FloatBuffer") or hangs. So before each test
 * (and the start) the main thread loads the runtime (as the test host does next) and fills the table,
 * once for the JVM, with a native call that needs it.
 * Registered in META-INF/services.
 */
public class GraphicsFirstOnMain implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// Loads first, because the bitmap call below needs the runtime.
		DefaultNativeRuntimeLoader.injectAndLoad();
		// A java.nio buffer makes the native side fill the class table on this thread; 4 bytes
		// hold the single ARGB_8888 pixel of a 1x1 bitmap.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}
}

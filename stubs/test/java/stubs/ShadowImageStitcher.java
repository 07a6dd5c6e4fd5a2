// Stand-in for the native stitcher library libfastPhotaf (ImageStitcher's natives), which no
// registry serves: hardware info comes from the JVM.
package stubs;

import com.quarirex.photaf.stitching.ImageStitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageStitcher.class)
public class ShadowImageStitcher {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void readHardwareInfo(ImageStitcher.HardwareInfo info) {
		info.numberOfCores = Runtime.getRuntime().availableProcessors();
		info.totalMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}
}

// Stand-in for chimpchat's IChimpImage (not served by any registry here): a device screenshot.
package com.android.chimpchat.core;

import java.awt.image.BufferedImage;

public interface IChimpImage {
	BufferedImage createBufferedImage();
}

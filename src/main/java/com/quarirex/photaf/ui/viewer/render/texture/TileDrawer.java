package com.quarirex.photaf.ui.viewer.render.texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strip m of n of a cylinder of radius 1 around the viewer, with the whole bound texture
 * stretched over it, left to right as seen from inside.
 */
public final class TileDrawer {
	private static final int SLICES = 32;
	/**
	 * The textures are 8 times wider than high, so the cylinder is an eighth of its circumference
	 * high.
	 */
	private static final float HALF_HEIGHT = (float) (Math.PI / 8.0);

	private final FloatBuffer vertices;
	private final FloatBuffer texCoords;

	public TileDrawer(int m, int n) {
		// 33 columns of a bottom and a top vertex: 66 vertices, 198 floats.
		vertices = newBuffer((SLICES + 1) * 2 * 3);
		texCoords = newBuffer((SLICES + 1) * 2 * 2);
		for (int i = 0; i <= SLICES; i++) {
			float u = (float) i / SLICES;
			// Strip m spans 2πm/n to 2π(m+1)/n; with n = 4, strip 1 spans a quarter turn, from 90°
			// to 180°.
			double angle = 2.0 * Math.PI * (m + u) / n;
			float x = (float) Math.sin(angle);
			float z = (float) -Math.cos(angle);
			// Bottom before top keeps the strip's faces clockwise from inside, the front faces
			// the renderer sets.
			vertices.put(x).put(-HALF_HEIGHT).put(z);
			vertices.put(x).put(HALF_HEIGHT).put(z);
			// v is 1 at the bottom because the bitmap's top row is uploaded as v = 0.
			texCoords.put(u).put(1.0f);
			texCoords.put(u).put(0.0f);
		}
		// GL reads from the buffer's position, so it is rewound after filling.
		vertices.position(0);
		texCoords.position(0);
	}

	private static FloatBuffer newBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
	}

	public final void draw(GL10 gl) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (SLICES + 1) * 2);
	}
}

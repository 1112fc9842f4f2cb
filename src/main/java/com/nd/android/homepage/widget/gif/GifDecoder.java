/*
 * Parses a GIF stream block by block. readHeader sets the canvas size and the global colour table.
 * A graphic control extension sets disposal, transparency and delay for the next image. Each image
 * is LZW-decoded into colour indices, painted onto one persistent canvas and emitted as a
 * full-canvas bitmap. The previous frame's disposal and rectangle, kept in fields, decide how
 * drawFrame cleans the canvas first. Nothing throws: reading past the end or bad data sets status,
 * and the main loop stops once status is not STATUS_OK.
 */
package com.nd.android.homepage.widget.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * GIF解码：读出各帧（LZW解码、按处置方式叠加到画布）。设置了回调时每解出一帧即交给回调，
 * 否则各帧存起来由getFrames取得
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	public interface BitmapDecodeCallback {
		/**
		 * @param lastDelay 该帧的显示时长（毫秒）
		 */
		void onDecoded(Bitmap bmp, int lastDelay);
	}

	private InputStream in;
	private int status;
	/**
	 * Written by quit() from another thread and checked only in the loop condition, so a frame
	 * already being decoded is finished first.
	 */
	private volatile boolean quit;
	private BitmapDecodeCallback callback;
	private Vector<GifFrame> frames = new Vector<GifFrame>();

	private int width;
	private int height;
	/**
	 * act is either a freshly read local table or gct itself, so writing into act can change the
	 * global table.
	 */
	private int[] gct;
	private int[] act;
	private int bgColor;
	private int[] canvas;
	private int[] restoreCanvas;

	private int ix, iy, iw, ih;
	private int lrx, lry, lrw, lrh;
	private boolean interlace;

	private byte[] block = new byte[256];
	private int blockSize;

	private int dispose;
	private int lastDispose;
	private boolean transparency;
	private boolean lastTransparency;
	private int delay;
	private int transIndex;

	/**
	 * The LZW string table and output stack are allocated once and reused for every frame; the
	 * stack has one extra slot.
	 */
	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	public void setBitmapDecodeCallback(BitmapDecodeCallback callback) {
		this.callback = callback;
	}

	/**
	 * 停止解码，read随后返回
	 */
	public void quit() {
		quit = true;
	}

	public Vector<GifFrame> getFrames() {
		return frames;
	}

	/**
	 * @return STATUS_OK 读出了至少一帧
	 */
	public int read(InputStream is) {
		status = STATUS_OK;
		frames.clear();
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		readHeader();
		int count = 0;
		// 0x2C starts an image and counts a frame. 0x21 starts an extension: label 0xF9 is read as
		// graphic control and any other label is skipped. 0x3B ends the stream, and zero bytes are
		// passed over. Any other byte is a format error, which ends the loop.
		while (!quit && !err()) {
			int code = read();
			if (code == 0x2C) {
				readImage();
				count++;
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
			} else if (code == 0x3B) {
				break;
			} else if (code != 0x00) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		try {
			in.close();
		} catch (IOException ignored) {
		}
		if (!err() && count == 0) {
			status = STATUS_FORMAT_ERROR;
		}
		return status;
	}

	private boolean err() {
		return status != STATUS_OK;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		int bgIndex = read();
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0 && !err()) {
			// 2 << n gives the table size, so low bits of 7 mean 256 colours and 0 means 2.
			gct = readColorTable(2 << (packed & 7));
			bgColor = gct == null ? 0 : gct[bgIndex];
		}
		canvas = new int[Math.max(0, width * height)];
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		// Disposal is taken from bits 2 to 4. A value of 0 is stored as 1, and drawFrame acts only
		// on 2 and 3. The delay is in hundredths of a second, so 5 becomes 50 ms.
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			dispose = 1;
		}
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		interlace = (packed & 0x40) != 0;
		act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
		}
		if (err()) {
			return;
		}
		int save = 0;
		// The transparent index is set to 0 while drawing, and drawFrame skips 0. Every real table
		// colour has alpha 0xff, so only transparent pixels leave the canvas as it was. The saved
		// value is put back afterwards so gct is not left changed.
		if (transparency) {
			save = act[transIndex];
			act[transIndex] = 0;
		}
		decodeImageData();
		skip();
		if (err()) {
			return;
		}
		Bitmap bitmap = drawFrame();
		if (transparency) {
			act[transIndex] = save;
		}
		if (callback != null) {
			callback.onDecoded(bitmap, delay);
		} else {
			frames.add(new GifFrame(bitmap, delay));
		}
		// Keeps this frame's disposal and rectangle for the next drawFrame. The control values are
		// reset, so an image without its own extension draws opaque with no delay.
		lastDispose = dispose;
		lastTransparency = transparency;
		lrx = ix;
		lry = iy;
		lrw = iw;
		lrh = ih;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * 按上一帧的处置方式整理画布，再画上这一帧
	 */
	private Bitmap drawFrame() {
		if (lastDispose == 2) {
			int c = lastTransparency ? 0 : bgColor;
			for (int y = lry; y < Math.min(lry + lrh, height); y++) {
				for (int x = lrx; x < Math.min(lrx + lrw, width); x++) {
					canvas[y * width + x] = c;
				}
			}
		} else if (lastDispose == 3 && restoreCanvas != null) {
			System.arraycopy(restoreCanvas, 0, canvas, 0, canvas.length);
		}
		if (dispose == 3) {
			restoreCanvas = canvas.clone();
		}
		// Interlaced rows come in four passes: start 0 step 8, start 4 step 8, start 2 step 4,
		// then start 1 step 2. With ih 8 the rows land as 0,4,2,6,1,3,5,7.
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					if (pass == 2) {
						iline = 4;
					} else if (pass == 3) {
						iline = 2;
						inc = 4;
					} else if (pass == 4) {
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			// Rows below the canvas are dropped and dlim stops at its right edge; sx points to row
			// i of the frame's index buffer.
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				int dlim = Math.min(dx + iw, k + width);
				int sx = i * iw;
				while (dx < dlim) {
					int c = act[pixels[sx++] & 0xff];
					if (c != 0) {
						canvas[dx] = c;
					}
					dx++;
				}
			}
		}
		return Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * LZW解码出这一帧各像素的颜色序号
	 */
	private void decodeImageData() {
		int npix = iw * ih;
		if (pixels == null || pixels.length < npix) {
			pixels = new byte[npix];
		}
		if (prefix == null) {
			prefix = new short[MAX_STACK_SIZE];
			suffix = new byte[MAX_STACK_SIZE];
			pixelStack = new byte[MAX_STACK_SIZE + 1];
		}
		int dataSize = read();
		// For example, dataSize 2 gives clear code 4, end code 5, first free code 6, and codes
		// starting at 3 bits with mask 7.
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		for (int i = 0; i < npix; ) {
			if (top == 0) {
				// Codes are packed low bit first. Bytes are shifted into datum until a whole code
				// is present, and an empty or short sub-block ends decoding.
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free slot, or the end code, ends the frame, and the
				// pixels left are zeroed after the loop.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code equal to the next free slot is not in the table yet. Its string is the
				// previous string followed by that string's first index.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The code width grows by one bit each time the next free slot reaches a power of
				// two, up to 12 bits. At width 3, slot 8 gives width 4 and mask 15.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
	}

	private int[] readColorTable(int ncolors) {
		byte[] c = new byte[3 * ncolors];
		int n = 0;
		try {
			while (n < c.length) {
				int r = in.read(c, n, c.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			n = -1;
		}
		if (n < c.length) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		// The table always has 256 entries, so any index byte stays in range. Entries past ncolors
		// stay 0, which drawFrame skips.
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			tab[i] = 0xff000000 | ((c[j++] & 0xff) << 16) | ((c[j++] & 0xff) << 8) | (c[j++] & 0xff);
		}
		return tab;
	}

	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException ignored) {
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && !err());
	}

	/**
	 * End of stream or an I/O error sets the format error and returns 0. Callers then carry on
	 * with zero values, and every loop stops on err().
	 */
	private int read() {
		int b = -1;
		try {
			b = in.read();
		} catch (IOException ignored) {
		}
		if (b < 0) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
		return b;
	}

	private int readShort() {
		return read() | (read() << 8);
	}
}

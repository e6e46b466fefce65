/*
 * Decodes GIF data into a list of full-canvas RGB_565 bitmaps, each with a delay, and hands them
 * out one at a time for playback. A decode pass reads the header and logical screen. It runs
 * through decodeStream or decodeSource, or on a background thread started by startFromFrame or
 * startFromFile. readFrames then walks the block stream: graphic control blocks set delay,
 * disposal and transparency for the next image, and each image is LZW-decoded into indexedPixels
 * and composited by renderFrame over the previous frame. The decoder and the playback caller share
 * frames, frameCount and frameIndex. Errors go into status instead of being thrown, and the read
 * loops check it to stop.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.common.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
  private static final int DISPOSE_NONE = 0;
  private static final int DISPOSE_LEAVE = 1;
  private static final int DISPOSE_RESTORE = 2;
  private static final int MAX_TABLE_SIZE = 4096;
  /**
   * 0 while decoding succeeds, 1 after bad data or a failed read, 2 when decodeStream gets a null
   * stream.
   */
  private int status;
  private InputStream input;
  private int width;
  private int height;
  private int frameWidth;
  private int frameHeight;
  private boolean hasGlobalColorTable;
  private int globalColorTableSize;
  private int[] globalColorTable;
  private int[] localColorTable;
  /**
   * The same array as the local or global table, not a copy, so the transparency patch in
   * readImageFrame has to be undone after rendering.
   */
  private int[] activeColorTable;
  private int backgroundIndex;
  private int backgroundColor;
  private int previousBackground;
  private int pixelAspectRatio;
  /**
   * Rectangle of the previous image, cleared by renderFrame when that image's disposal is 2.
   */
  private int savedX;
  private int savedY;
  private int savedWidth;
  private int savedHeight;
  private int frameX;
  private int frameY;
  private boolean hasLocalColorTable;
  private boolean interlaced;
  private int localTableSize;
  private boolean looping = true;
  private int loopCount = 1;
  private Bitmap currentFrame;
  private Bitmap previousFrame;
  private Bitmap lastBitmap;
  private boolean animated = false;
  /**
   * Written by the decoding thread and read by playback, hence volatile.
   */
  private volatile int frameCount;
  private Vector frames;
  private Thread decodeThread;
  private boolean decodeDone = false;
  private volatile int frameIndex = 0;
  private final int defaultCodeSize = 5;
  private final byte unusedFlag = 0;
  private final byte defaultBlockSize = 5;
  Context context;
  /**
   * 0 decodes in the background with throttling; 5 only counts frames and decodes no pixels.
   */
  private byte loadMode;
  private int totalFrames;
  /**
   * startIndex and sourcePath tell nextFrame whether it can restart decoding after the last frame.
   */
  private int startIndex;
  private String sourcePath;
  private boolean usingCachedBitmap;
  private volatile boolean running = true;
  /**
   * A sub-block length is one byte, so 256 bytes always hold a block.
   */
  private byte[] blockBuffer = new byte[256];
  private byte[] indexedPixels;
  private short[] codePrefix;
  private byte[] codeSuffix;
  private byte[] pixelStack;
  private int blockSize = 0;

  private int disposalMethod = 0;
  private int previousDisposal = 0;
  private boolean hasTransparency = false;
  private int delayMs = 0;
  private int transparentIndex;

  public GifDecoder() {}

  public GifDecoder(Context cameraContext) {
    context = cameraContext;
  }

  /**
   * Moves the just-rendered frame's disposal, rectangle, bitmap and background into the
   * previous-frame fields used by the next renderFrame. It then resets the control values, so an
   * image with no control block gets disposal 0, no transparency and zero delay.
   */
  private void rotateFrameState() {
    previousDisposal = disposalMethod;
    savedX = frameX;
    savedY = frameY;
    savedWidth = frameWidth;
    savedHeight = frameHeight;
    previousFrame = currentFrame;
    previousBackground = backgroundColor;
    disposalMethod = 0;
    hasTransparency = false;
    delayMs = 0;
    localColorTable = null;
  }

  /**
   * Reads sub-blocks until a zero-length terminator or an error; at end of stream the length is
   * -1, which also ends the loop.
   */
  private void skipSubBlocks() {
    do {
      readBlock();
    } while (blockSize > 0 && !hasError());
  }

  private void setFrameIndex(int current) {
    frameIndex = current;
    if (current > frames.size() - 1) {
    }
  }

  private int getDelay(int n) {
    delayMs = -1;
    if ((n >= 0) && (n < frameCount)) {
      delayMs = ((ImageSlot) frames.elementAt(n)).index;
    }
    return delayMs;
  }

  /**
   * Returns the slot's bitmap, or the last bitmap handed out when n is out of range or the slot
   * was released; usingCachedBitmap records which case happened so nextFrame can retry the same
   * index.
   */
  private Bitmap getFrameBitmap(int n) {
    Bitmap bitmap = null;
    if ((n >= 0) && (n < frameCount)) {
      bitmap = ((ImageSlot) frames.elementAt(n)).bitmap;
    }
    if (bitmap != null) {
      lastBitmap = bitmap;
      usingCachedBitmap = false;
    }
    if (bitmap == null && lastBitmap != null) {
      bitmap = lastBitmap;
      usingCachedBitmap = true;
    }
    return bitmap;
  }

  /**
   * Packs each RGB triple as opaque ARGB, e.g. bytes 0x12 0x34 0x56 become 0xFF123456. The table
   * always has 256 entries, so any byte index is in range, and entries past ncolors stay 0, which
   * renderFrame skips. A short read sets status 1 and returns null.
   */
  private int[] readColorTable(int ncolors) {
    int nbytes = 3 * ncolors;
    int[] tab = null;
    byte[] c = new byte[nbytes];
    int n = 0;
    try {
      n = input.read(c);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (n < nbytes) {
      status = 1;
    } else {
      tab = new int[256];
      int i = 0;
      int j = 0;
      while (i < ncolors) {
        int r = c[j++] & 0xFF;
        int g = c[j++] & 0xFF;
        int b = c[j++] & 0xFF;
        tab[i++] = (0xFF000000 | r << 16 | g << 8 | b);
      }
    }
    return tab;
  }

  private int getFrameIndex() {
    return frameIndex;
  }

  private int getLoopCount() {
    return loopCount;
  }

  /**
   * Builds a width by height canvas: first the previous frame as its disposal method requires,
   * then this image's pixels inside its own rectangle, clipped to the canvas.
   */
  private void renderFrame() {
    int[] dest = new int[width * height];
    if (previousDisposal > 0) {
      // Disposal 3 reloads an earlier bitmap: with frameCount 5, n is 3 and frame 2 is used; with
      // frameCount 2 or less there is none.
      if (previousDisposal == 3) {
        int n = frameCount - 2;
        if (n > 0) {
          previousFrame = getFrameBitmap(n - 1);
        } else {
          previousFrame = null;
        }
      }
      if (previousFrame != null) {
        previousFrame.getPixels(dest, 0, width, 0, 0, width, height);
        // Disposal 2 clears the old rectangle to the background colour, or to 0 when the new image
        // uses transparency, with each row cut at the canvas edge so it cannot spill into the next
        // row.
        if (previousDisposal == 2) {
          int c = 0;
          if (!hasTransparency) {
            c = previousBackground;
          }
          for (int i = 0; i < savedHeight && savedY + i < height; i++) {
            int n1 = (savedY + i) * width + savedX;
            int n2 = n1 + savedWidth;
            int rowEnd = (savedY + i + 1) * width;
            if (n2 > rowEnd) {
              n2 = rowEnd;
            }
            for (int k = n1; k < n2; k++) {
              dest[k] = c;
            }
          }
        }
      }
    }
    // Interlaced rows come in four passes: every eighth row from 0, every eighth from 4, every
    // fourth from 2, every second from 1. For frameHeight 10 the order is 0,8,4,2,6,1,3,5,7,9.
    int pass = 1;
    int inc = 8;
    int iline = 0;
    for (int i = 0; i < frameHeight; i++) {
      int line = i;
      if (interlaced) {
        if (iline >= frameHeight) {
          pass++;
          switch (pass) {
            case 2:
              iline = 4;
              break;
            case 3:
              iline = 2;
              inc = 4;
              break;
            case 4:
              iline = 1;
              inc = 2;
          }
        }
        line = iline;
        iline += inc;
      }
      line += frameY;
      if (line < height) {
        int k = line * width;
        int dx = k + frameX;
        int dlim = dx + frameWidth;
        // Cuts the row at the canvas's right edge when the image reaches past it.
        if (k + width < dlim) {
          dlim = k + width;
        }
        int sx = i * frameWidth;
        while (dx < dlim) {
          int index = indexedPixels[(sx++)] & 0xFF;
          int c = activeColorTable[index];
          // A 0 entry, such as the transparent index zeroed in readImageFrame, leaves the pixel
          // beneath unchanged.
          if (c != 0) {
            dest[dx] = c;
          }
          dx++;
        }
      }
    }
    // RGB_565 has no alpha, so transparency only matters during compositing above.
    currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.RGB_565);
  }

  /**
   * Once playback is past frame 2, frees the bitmaps of every frame before frameIndex - 1, keeping
   * only the previous and current ones; frameIndex 5 frees 0 to 3. Freed slots are marked unloaded
   * and their index field, read as the delay, becomes 100.
   */
  private void releaseOldFrames() {
    if (frameIndex > 2) {
      for (int frameId = 0; frameId < frameIndex - 1; frameId++) {
        if (((ImageSlot) frames.get(frameId)).loaded) {
          ((ImageSlot) frames.get(frameId)).index = 100;
          ((ImageSlot) frames.get(frameId)).loaded = false;
          ((ImageSlot) frames.get(frameId)).bitmap = null;
        }
      }
    }
  }

  /**
   * Decodes one image's LZW data into one palette index per pixel; the tables are allocated once
   * and reused by later frames.
   */
  private void decodeLzw() {
    int npix = frameWidth * frameHeight;
    if (indexedPixels == null || indexedPixels.length < npix) {
      indexedPixels = new byte[npix];
    }
    if (codePrefix == null) {
      codePrefix = new short[4096];
    }
    if (codeSuffix == null) {
      codeSuffix = new byte[4096];
    }
    if (pixelStack == null) {
      pixelStack = new byte[4097];
    }

    // With minimum code size 2: clear is 4, end-of-information 5, first free code 6, and codes
    // start 3 bits wide.
    int dataSize = readByte();
    int clear = 1 << dataSize;
    int endOfInformation = clear + 1;
    int available = clear + 2;
    int oldCode = -1;
    int codeSize = dataSize + 1;
    int codeMask = (1 << codeSize) - 1;
    for (int code = 0; code < clear; code++) {
      codePrefix[code] = 0;
      codeSuffix[code] = (byte) code;
    }

    // datum is a bit accumulator: each new byte goes above the bits already held and codes are
    // taken from the low end, since GIF packs them least significant bit first.
    int bi = 0;
    int pi = 0;
    int top = 0;
    int first = 0;

    int datum = 0;
    int bits = 0;
    int count = 0;
    int i = 0;
    int inCode = 0;
    while (i < npix) {
      // pixelStack holds a decoded string in reverse; while it is not empty, the loop only pops
      // pixels and reads no code.
      if (top == 0) {
        if (bits < codeSize) {
          if (count == 0) {
            count = readBlock();
            if (count <= 0) {
              break;
            }
            bi = 0;
          }
          datum += (blockBuffer[bi] & 0xff) << bits;
          bits += 8;
          bi++;
          count--;
          continue;
        }
        inCode = datum & codeMask;
        datum >>= codeSize;
        bits -= codeSize;
        if (inCode > available || inCode == endOfInformation) {
          break;
        }
        // Clear resets width, mask and next free code so the table starts over.
        if (inCode == clear) {
          codeSize = dataSize + 1;
          codeMask = (1 << codeSize) - 1;
          available = clear + 2;
          oldCode = -1;
          continue;
        }
        // The first code after a clear is a single literal pixel.
        if (oldCode == -1) {
          pixelStack[top++] = codeSuffix[inCode];
          oldCode = inCode;
          first = inCode;
          continue;
        }
        int code = inCode;
        // A code equal to the next free slot is not in the table yet; it decodes as the previous
        // string plus that string's first pixel, pushed here.
        if (code == available) {
          pixelStack[top++] = (byte) first;
          code = oldCode;
        }
        // Follows prefix links back to a literal, pushing suffixes so the pixels come out in order
        // when popped.
        while (code > clear) {
          pixelStack[top++] = codeSuffix[code];
          code = codePrefix[code];
        }
        first = codeSuffix[code] & 0xff;
        if (available >= MAX_TABLE_SIZE) {
          break;
        }
        pixelStack[top++] = (byte) first;
        codePrefix[available] = (short) oldCode;
        codeSuffix[available] = (byte) first;
        available++;
        // Width grows when the next free code reaches a power of two: available 8 with mask 7
        // gives 4-bit codes and mask 15, stopping at 12 bits.
        if ((available & codeMask) == 0 && available < MAX_TABLE_SIZE) {
          codeSize++;
          codeMask += available;
        }
        oldCode = inCode;
      }
      top--;
      indexedPixels[pi++] = pixelStack[top];
      i++;
    }
    // Pixels left over after an early stop become index 0.
    for (i = pi; i < npix; i++) {
      indexedPixels[i] = 0;
    }
  }

  private boolean hasError() {
    return (status != 0);
  }

  private void initDecoder() {
    status = 0;
    frameCount = 0;
    frameIndex = 0;
    frames = new Vector();
    globalColorTable = null;
    localColorTable = null;
  }

  /**
   * Returns -1 at end of stream, as InputStream.read does, without setting status; only a thrown
   * exception marks an error.
   */
  private int readByte() {
    int curByte = 0;
    try {
      curByte = input.read();
    } catch (Exception e) {
      status = 1;
    }
    return curByte;
  }

  /**
   * After the length byte, loops because read may return fewer bytes than asked; a block cut short
   * sets status 1. Returns the count, 0 for a terminator or end of stream.
   */
  private int readBlock() {
    blockSize = readByte();
    int n = 0;
    if (blockSize > 0) {
      try {
        int count = 0;
        while (n < blockSize) {
          count = input.read(blockBuffer, n, blockSize - n);
          if (count == -1)
            break;
          n += count;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (n < blockSize) {
        status = 1;
      }
    }
    return n;
  }

  /**
   * Dispatches on each block introducer until the trailer, an error or release. Any unknown byte,
   * including -1 at end of stream, sets status 1.
   */
  private void readFrames() {
    boolean done = false;
    while (!done && !hasError() && running) {
      int code = readByte();
      switch (code) {
        case 0:
          break;

        case 0x21:
          code = readByte();
          switch (code) {
            case 0xf9:
              // keep at most five decoded frames ahead of playback
              if (loadMode == 0) {
                while (frameCount - frameIndex > 5 && running) {
                  try {
                    // Thread.sleep is static, so this pauses whichever thread runs readFrames;
                    // release ends the wait by clearing running.
                    decodeThread.sleep(50);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              }
              readGraphicControl();
              break;

            case 0xff:
              readBlock();
              // The first 11 bytes of an application block name it; only the loop-count extension
              // is parsed.
              String app = "";
              for (int i = 0; i < 11; i++) {
                app += (char) blockBuffer[i];
              }

              if (app.equals("NETSCAPE2.0")) {
                readNetscapeExtension();
              } else {
                skipSubBlocks();
              }
              break;

            default:
              skipSubBlocks();
              break;
          }
          break;

        case 0x2c:
          readImageFrame();
          // Counted even in load mode 5, where no slot is stored.
          frameCount++;
          break;

        case 0x3b:
          done = true;
          break;

        default:
          status = 1;
          break;
      }
    }

    // Kept apart because release and clearState reset frameCount.
    totalFrames = frameCount;
    decodeDone = true;
  }

  /**
   * Reads size byte, flags, delay, transparent index and terminator. Delay is in hundredths of a
   * second, so 5 becomes 50 ms. Disposal 0 is stored as 1 so the next image starts from the
   * previous frame.
   */
  private void readGraphicControl() {
    readByte();
    int packed = readByte();
    disposalMethod = (packed & 0x1c) >> 2;
    if (disposalMethod == 0) {
      disposalMethod = 1;
    }
    hasTransparency = (packed & 1) != 0;
    delayMs = readShort() * 10;
    transparentIndex = readByte();
    readByte();
  }

  /**
   * Only the GIF prefix of the six-byte signature is checked; animated starts true and is cleared
   * when exactly one frame is found.
   */
  private void readHeader() {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) readByte();
    }
    if (!id.startsWith("GIF")) {
      status = 1;
    } else {
      animated = true;
      readLogicalScreen();
      if (hasGlobalColorTable && !hasError()) {
        globalColorTable = readColorTable(globalColorTableSize);
        if (globalColorTable != null) backgroundColor = globalColorTable[backgroundIndex];
      }
    }
  }

  /**
   * At end of stream readShort returns -1, which the negative check turns into an error.
   */
  private void readImageFrame() {
    frameX = readShort();
    frameY = readShort();
    frameWidth = readShort();
    frameHeight = readShort();
    if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
        || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
      status = 1;
    }
    int packed = readByte();
    hasLocalColorTable = (packed & 0x80) != 0;
    interlaced = (packed & 0x40) != 0;
    // Two raised to the low three bits plus one: bits 0 give 2 entries, bits 7 give 256.
    localTableSize = 2 << (packed & 7);
    if (hasLocalColorTable) {
      localColorTable = readColorTable(localTableSize);
      activeColorTable = localColorTable;
    } else {
      activeColorTable = globalColorTable;
      if (backgroundIndex == transparentIndex) {
        backgroundColor = 0;
      }
    }
    // The transparent entry becomes 0 so renderFrame skips those pixels; the saved colour is put
    // back later because the global table serves later frames too.
    int save = 0;
    if (hasTransparency && activeColorTable != null) {
      save = activeColorTable[transparentIndex];
      activeColorTable[transparentIndex] = 0;
    }
    if (activeColorTable == null) {
      status = 1;
    }
    if (!hasError()) {
      // load mode 5 only counts frames and skips the pixel data
      if (loadMode == 5) {
        readByte();
      } else {
        decodeLzw();
      }
      // Consumes what is left of the image data up to its terminator.
      skipSubBlocks();
      if (!hasError() && loadMode != 5) {
        currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        renderFrame();
        // Stored with this image's delay before rotateFrameState resets it.
        frames.addElement(new ImageSlot(this, currentFrame, delayMs, true));
        if (hasTransparency) {
          activeColorTable[transparentIndex] = save;
        }
        rotateFrameState();
      }
    }
  }

  /**
   * 16-bit width and height, then flags holding the global table bit and size, background index
   * and aspect byte.
   */
  private void readLogicalScreen() {
    width = readShort();
    height = readShort();
    if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
      status = 1;
    }
    int packed = readByte();
    hasGlobalColorTable = (packed & 0x80) != 0;
    globalColorTableSize = 2 << (packed & 7);
    backgroundIndex = readByte();
    pixelAspectRatio = readByte();
  }

  /**
   * Sub-block ID 1 carries a little-endian loop count: bytes 1, 0x03, 0x00 give 3.
   */
  private void readNetscapeExtension() {
    do {
      readBlock();
      if (blockBuffer[0] == 1) {
        loopCount = (blockBuffer[1] & 0xFF) | ((blockBuffer[2] & 0xFF) << 8);
      }
    } while ((blockSize > 0) && !hasError());
  }

  /**
   * Little-endian: bytes 0x2C, 0x01 give 300.
   */
  private int readShort() {
    return readByte() | (readByte() << 8);
  }

  public int getWidth() {
    return width;
  }

  /**
   * Decodes the whole stream on the calling thread, closes it and returns status.
   */
  protected int decodeStream(int startFrame, InputStream is) {
    startIndex = startFrame;
    initDecoder();
    if (is != null) {
      input = is;
      readHeader();
      if (!hasError()) {
        readFrames();
        if (frameCount == 1) {
          animated = false;
        }
        if (frameCount < 0) {
          status = 1;
        }
      }
    } else {
      status = 2;
    }
    if (is != null) {
      try {
        is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return status;
  }

  /**
   * Like decodeStream, but opens resource as a file when is is null, and sets sourcePath so
   * nextFrame can restart from it. A file opened here stays in input until release or a restart in
   * nextFrame closes it.
   */
  protected int decodeSource(String resource, InputStream is) {
    sourcePath = resource;
    initDecoder();
    if (is != null) {
      input = is;
    } else {
      try {
        input = new FileInputStream(resource);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    readHeader();
    if (!hasError()) {
      readFrames();
      if (frameCount == 1) {
        animated = false;
      }
      if (frameCount < 0) {
        status = 1;
      }
    }
    if (is != null) {
      try {
        is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return status;
  }

  /**
   * Resets shared state and decodes on a new background thread in throttled mode 0.
   */
  public void startFromFrame(int frame) {
    loadMode = 0;
    clearState();
    if (decodeThread != null) {
      decodeThread = null;
    }
    decodeThread = new ResourceLoadThread(this, frame);
    decodeThread.start();
  }

  /**
   * Reads only header and logical screen, so size and global table are known without decoding
   * frames.
   */
  public void readFromStream(InputStream is) {
    initDecoder();
    if (is != null) {
      input = is;
    }
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) readByte();
    }
    if (!id.startsWith("GIF")) {
      status = 1;
    } else {
      animated = true;
      readLogicalScreen();
      if (hasGlobalColorTable && !hasError()) {
        globalColorTable = readColorTable(globalColorTableSize);
        if (globalColorTable != null) backgroundColor = globalColorTable[backgroundIndex];
      }
    }
  }

  public void startFromFile(String path) {
    loadMode = 0;
    clearState();
    if (decodeThread != null) {
      decodeThread = null;
    }
    decodeThread = new FileLoadThread(this, path);
    decodeThread.start();
  }

  public int getHeight() {
    return height;
  }

  /**
   * Mode 5 runs decodeStream on the calling thread to count frames only.
   */
  public void startStreamAt(int frame, InputStream is) {
    loadMode = 5;
    decodeStream(frame, is);
  }

  /**
   * Header-only read from a file; a null or empty path does nothing.
   */
  public void readFromFile(String path) {
    if (path == null || path.equals("")) {
      return;
    }
    InputStream fis = null;
    try {
      fis = new FileInputStream(path);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    initDecoder();
    if (fis != null) {
      input = fis;
    }
    try {
      String id = "";
      for (int i = 0; i < 6; i++) {
        id += (char) readByte();
      }
      if (!id.startsWith("GIF")) {
        status = 1;
      } else {
        animated = true;
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
          globalColorTable = readColorTable(globalColorTableSize);
          if (globalColorTable != null) backgroundColor = globalColorTable[backgroundIndex];
        }
      }
    } finally {
      // Only the header is read, so the file is closed here.
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        input = null;
      }
    }
  }

  public void startStreamNamed(String resource, InputStream is) {
    loadMode = 5;
    decodeSource(resource, is);
  }

  public int getFrameCount() {
    return frameCount;
  }

  protected Bitmap getFirstBitmap() {
    return getFrameBitmap(0);
  }

  /**
   * While decoding runs, the index advances but stays at most frameCount - 2: with frameCount 4
   * and frameIndex 2 it stays on 2. Afterwards it advances unless the last call fell back to a
   * cached bitmap.
   */
  protected Bitmap nextFrame() {
    Bitmap myBitmap = null;
    if (!decodeDone) {
      if ((frameIndex >= 0) && (frameIndex < frameCount)) {
        frameIndex++;
        if (frameIndex >= frameCount - 1) {
          myBitmap = getFrameBitmap(--frameIndex);
        } else {
          releaseOldFrames();
          myBitmap = getFrameBitmap(frameIndex);
        }
      } else {
        myBitmap = getFrameBitmap(frameIndex);
      }
    } else {
      if (!usingCachedBitmap) {
        frameIndex++;
      }
      usingCachedBitmap = false;
      // Past the last frame, playback stays there unless a file path or start frame allows a
      // restart. A restart clears frames, so getFirstBitmap returns the last bitmap until the new
      // pass stores frame 0.
      if (frameIndex > frameCount - 1) {
        if (!looping || (sourcePath == null && startIndex == 0)) {
          myBitmap = getFrameBitmap(--frameIndex);
        } else {
          try {
            input.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          input = null;
          if (sourcePath != null) {
            startFromFile(sourcePath);
          } else if (startIndex != 0) {
            startFromFrame(startIndex);
          }
          myBitmap = getFirstBitmap();
        }
      } else {
        // A released slot steps back one frame instead of showing nothing.
        if (!((ImageSlot) frames.elementAt(frameIndex)).loaded) {
          myBitmap = getFrameBitmap(--frameIndex);
        } else {
          releaseOldFrames();
          myBitmap = getFrameBitmap(frameIndex);
        }
      }
    }
    return myBitmap;
  }

  /**
   * sourcePath and startIndex are cleared too, so the next decode pass has to set them again for
   * looping to restart.
   */
  protected void clearState() {
    if (frames != null) {
      frames.clear();
    }
    frameIndex = 0;
    frameCount = 0;
    frames = null;
    frames = new Vector();
    decodeDone = false;
    sourcePath = null;
    startIndex = 0;
  }

  /**
   * Delay in ms of the current frame, or 100 when the index is out of range.
   */
  protected int getCurrentDelay() {
    int n = 100;
    if ((frameIndex >= 0) && (frameIndex < frameCount)) {
      n = ((ImageSlot) frames.elementAt(frameIndex)).index;
    }

    return n;
  }

  public boolean isAnimated() {
    return animated;
  }

  /**
   * Clears running so readFrames and its throttle wait stop, joins the decode thread, then closes
   * input and drops bitmaps. Calling it on the decode thread itself would block forever in join;
   * running stays false afterwards.
   */
  public void release() {
    Logger.log("gifHelper", "clear");
    running = false;
    if (decodeThread != null) {
      if (decodeThread.isAlive()) {
        try {
          decodeThread.join();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    decodeThread = null;
    if (input != null) {
      try {
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    input = null;
    currentFrame = null;
    previousFrame = null;
    lastBitmap = null;
    frameCount = 0;
    frameIndex = 0;
    if (frames != null) {
      frames.clear();
    }
  }

  /**
   * Unlike getFrameCount, this value is kept after release.
   */
  public int getTotalFrames() {
    return totalFrames;
  }
}

/*
 * Runs GPU benchmarks on the calling thread's current OpenGL ES 3.0 context and gathers the
 * results into one ProfilerData object. runStage selects a stage. Drawing stages build a gradient
 * bitmap and wrap it in a BenchmarkRender, then step it a fixed number of times so it draws the
 * bitmap as a full-screen quad into an offscreen framebuffer; they read its summed draw time and
 * release it. The transfer stage times a buffer upload and a mapped read-back, and the last stage
 * reads a driver limit and the GPU strings. Setup failures set the static hasError flag, which
 * getProfilerData copies into the results. Most methods first pass the call to PatchProxy and
 * return its result instead of running their own body when that result is marked supported.
 */
package com.lorvodex.devicekit.benchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZeusBenchmarkPresenter {
    /**
     * Prefix that getTag returns for every log message written from this file.
     */
    public static String TAG = "ZeusBenchmarkPresenter";
    /**
     * Matches the six stage numbers, 0 through 5, that runStage handles.
     */
    public static int stageCount = 6;
    /**
     * The one current renderer. createRender overwrites it, renderFrames and runStage read it, and
     * releaseRender sets it back to null.
     */
    public BenchmarkRender renderer;
    /**
     * One results object for the presenter's lifetime. Each stage writes only its own fields, so
     * values from earlier stages stay in place.
     */
    public ProfilerData profilerData = new ProfilerData();

    /**
     * Static, so every presenter and renderer shares it. step and drawFrame set it to true when
     * program or framebuffer setup fails, and no code here sets it back to false.
     */
    public static boolean hasError;

    /**
     * Returns the same object on every call, after copying the shared error flag into it. A caller
     * that reads it after all stages therefore sees a failure from any renderer.
     */
    public  ProfilerData getProfilerData(){
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ZeusBenchmarkPresenter.class, 49383);
        if (proxyResult.isSupported) {
            return (ProfilerData) proxyResult.result;
        }
        if(hasError){
            profilerData.hasError = true;
        }else {
            profilerData.hasError = false;
        }
        return  profilerData;
    }

    @Keep
    public static class ProfilerData {
        public String gpuName;
        public String gpuManufacturer;


        public int frameCount;

        /**
         * Timings are whole milliseconds. runStage stores the renderer's long totals here, widened
         * to float.
         */
        public float Sample8KTime;
        public float Sample4KTime;
        public float Sample2KTime;
        public float Gauss2KTime;
        public float Gauss4Ktime;


        /**
         * Receives GL_MAX_UNIFORM_BLOCK_SIZE from stage 5, in bytes.
         */
        public int GLBufferSize;


        /**
         * CPUtoGPUTime times glBufferData of 16,000,000 bytes. GPUtoCPUTime times copying mapped
         * buffer bytes into a Java array.
         */
        public float CPUtoGPUTime;
        public float GPUtoCPUTime;

        public boolean hasError;



        /**
         * Gson serializes every non-transient field, including the GPU strings and hasError, under
         * the field names as written.
         */
        public String toJsonString() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ProfilerData.class, 49346);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        @Override
        public String toString() {
            // Lists the frame count, timings and buffer size one per line. It leaves out the GPU
            // strings, Gauss4Ktime and hasError, which toJsonString does include.
            return "frameCount : " + frameCount + "\n" +
                    "Sample8KTime : " + Sample8KTime + "\n" +
                    "Sample4KTime : " + Sample4KTime + "\n" +
                    "Sample2KTime : " + Sample2KTime + "\n" +
                    "Gauss2KTime : " + Gauss2KTime + "\n" +
                    "GLBufferSize : " + GLBufferSize + "\n" +
                    "CPUtoGPUTime : " + CPUtoGPUTime + "\n" +
                    "GPUtoCPUTime : " + GPUtoCPUTime + "\n"
                    ;

        }
    }

    /**
     * Returns an ARGB_8888 bitmap of the given size, painted with a vertical red-to-blue gradient.
     * If either size is 0 it returns null, which the VBO stage relies on because it passes 0 by 0
     * and its renderer never loads a bitmap. At 3840 by 2160 the bitmap takes 3840 × 2160 × 4 =
     * 33,177,600 bytes.
     */
    public final Bitmap createGradientBitmap(int width, int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(width), new Integer(height), this, ZeusBenchmarkPresenter.class, 49378);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (height == 0 || width == 0) {
            return null;
        }
        Bitmap srcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBitmap);
        Rect rect = new Rect(0, 0, width, height);
        // The gradient runs from y = 0 (red) to y = height (blue) and x stays fixed, so every row
        // is one colour. CLAMP has no effect because the rectangle covers exactly that span.
        Shader shader = new LinearGradient(0,
                0,
                0,
                height,
                Color.RED,
                Color.BLUE,
                android.graphics.Shader.TileMode.CLAMP
        );

        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(rect, paint);


        return srcBitmap;
    }

    /**
     * Frees the bitmap, then the GL objects, then drops the renderer. releaseGl issues GL calls,
     * so this must run on the thread that holds the renderer's context.
     */
    public final void releaseRender() {
        if (PatchProxy.proxyVoid0Para(this, ZeusBenchmarkPresenter.class, 49386)) {
            return;
        }

        if (renderer == null) return;
        // After the first drawn frame, reuploadTexture has normally recycled the bitmap already,
        // so the isRecycled check skips a second recycle.
        if (BenchmarkRender.getSourceBitmap(renderer) == null) return;
        if (!BenchmarkRender.getSourceBitmap(renderer).isRecycled()) {
            BenchmarkRender.getSourceBitmap(renderer).recycle();
        }
        // Clears the renderer's reference so it no longer points at a recycled bitmap.
        BenchmarkRender.assignSourceBitmap(renderer, null);

        renderer.releaseGl();
        renderer = null;
    }

    /**
     * Caps the count at 100: renderFrames(250) steps 100 times, and 0 or a negative count steps
     * none. Each step compiles, uploads or draws as needed on the current GL thread.
     */
    public final void renderFrames(int count) {
        if (PatchProxy.proxyVoid1Para(new Integer(count), this, ZeusBenchmarkPresenter.class, 49388)) {
            return;
        }

        count = Math.min(100, count);
        if (renderer == null) return;
        for (int i = 0; i < count; i++) renderer.step();
    }

    /**
     * Each drawing stage creates a renderer, renders, reads the total and then releases, in that
     * order. The total must be read before releaseRender because that call sets renderer to null.
     * All stages issue GL calls, so a context must be current on the calling thread. Stage numbers
     * other than 0 through 5 do nothing.
     */
    public void runStage(int stage) {
        if (PatchProxy.proxyVoid1Para(new Integer(stage), this, ZeusBenchmarkPresenter.class, 49379)) {
            return;
        }
        switch (stage) {
            case 0:
                createRender(3840, 2160, BenchmarkRender.ShaderType.Sample);
                renderFrames(100);
                // Sample stages render 100 frames and Gauss stages 50, so compare per-frame costs.
                // For example, a Sample total of 500 gives 5 ms per frame and a Gauss total of 400
                // gives 8 ms per frame.
                profilerData.Sample4KTime = BenchmarkRender.getTotalDrawTime(renderer);
                releaseRender();
                break;
            case 1:
                createRender(3840, 2160, BenchmarkRender.ShaderType.Gauss);
                renderFrames(50);
                profilerData.Gauss4Ktime = BenchmarkRender.getTotalDrawTime(renderer);
                releaseRender();
                break;
            case 2:
                createRender(2560, 1440, BenchmarkRender.ShaderType.Sample);
                renderFrames(100);
                profilerData.Sample2KTime = BenchmarkRender.getTotalDrawTime(renderer);
                releaseRender();
                break;
            case 3:
                createRender(2560, 1440, BenchmarkRender.ShaderType.Gauss);
                renderFrames(50);
                profilerData.Gauss2KTime = BenchmarkRender.getTotalDrawTime(renderer);
                releaseRender();
                break;
            case 4:
                // With 0 by 0 the gradient bitmap is null and the VBO renderer skips it. No frames
                // are drawn; only the transfer test runs.
                createRender(0, 0, BenchmarkRender.ShaderType.VBO);
                renderer.runTransferBenchmark();

                profilerData.CPUtoGPUTime = renderer.getUploadTime();
                profilerData.GPUtoCPUTime = renderer.getDownloadTime();

                releaseRender();
                break;
            case 5:
                // Needs no renderer and reads straight from the current context. glGetIntegerv
                // writes into value[0].
                int[] value = new int[1];
                GLES30.glGetIntegerv(GLES30.GL_MAX_UNIFORM_BLOCK_SIZE, value, 0);
                profilerData.GLBufferSize = value[0];
                String gpuManufacturer = GLES30.glGetString(GLES30.GL_VENDOR);
                String gpuName = GLES30.glGetString(GLES30.GL_RENDERER);
                profilerData.gpuManufacturer = gpuManufacturer;
                profilerData.gpuName = gpuName;
                break;

        }
    }

    public static String getTag() {
        return TAG;
    }

    public final void createRender(int width, int height, BenchmarkRender.ShaderType shader) {
        if (PatchProxy.proxyVoid3Para(new Integer(width), new Integer(height), shader, this, ZeusBenchmarkPresenter.class, 49384)) {
            return;
        }

        // Builds the source bitmap and a new renderer. No GL calls happen here, so every GL object
        // is created later, on the first step.
        Bitmap gradientFactoryBitmap = createGradientBitmap(width, height);
        renderer = new BenchmarkRender(gradientFactoryBitmap, shader);
    }

    /**
     * Helper that turns a bitmap into a 2D GL texture.
     */
    public static class GLESTools {
        /**
         * Passing -1 as texture creates a new texture with linear filtering and edge clamping,
         * uploads the bitmap at its own size and format, and unbinds. Any other id is treated as
         * an existing texture: the bitmap is written at offset (0, 0), so it must fit inside that
         * texture. Either way the method returns the texture id.
         */
        public static int uploadTexture(Bitmap bitmap, int texture) {
            PatchProxyResult proxyResult = PatchProxy.proxy2Para(bitmap, new Integer(texture), null, GLESTools.class, 49327);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            int[] newTex = new int[1];
            if (texture == -1) {
                GLES30.glGenTextures(1, newTex, 0);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, newTex[0]);
                GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                        GLES30.GL_TEXTURE_MAG_FILTER,
                        GLES30.GL_LINEAR
                );
                GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                        GLES30.GL_TEXTURE_MIN_FILTER,
                        GLES30.GL_LINEAR
                );
                GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                        GLES30.GL_TEXTURE_WRAP_S,
                        GLES30.GL_CLAMP_TO_EDGE
                );
                GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D,
                        GLES30.GL_TEXTURE_WRAP_T,
                        GLES30.GL_CLAMP_TO_EDGE
                );
                GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            } else {
                // Just update the existing texture.
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
                GLUtils.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, bitmap);
                newTex[0] = texture;
            }
            return newTex[0];
        }
    }

    /**
     * Draws one source texture as a full-screen quad into an offscreen framebuffer sized to the
     * bitmap and times each frame. The lifecycle is: construct (no GL work), call step repeatedly
     * on the GL thread, which compiles on the first call, uploads the texture, creates the
     * framebuffer and draws, then call releaseGl.
     */
    public static class BenchmarkRender {
        /**
         * Sample does one texture fetch per pixel, Gauss does 81, and VBO draws nothing and is
         * used only for the transfer test.
         */
        public enum ShaderType {Sample, Gauss, VBO}

        public ShaderType shaderType;

        /**
         * Copied from the bitmap in loadBitmap. They also feed updateSize.
         */
        public int bitmapWidth;
        public int bitmapHeight;


        /**
         * GL ids where 0 means none. compileProgram and releaseGl test for 0 before deleting.
         */
        public int program;

        public int vertexShader;

        public int fragmentShader;

        /**
         * Filled by lookupLocations after a successful link. bindDrawState uses them.
         */
        public int textureLocation;
        public int positionLocation;
        public int texCoordLocation;
        /**
         * Size of the offscreen framebuffer and of the viewport. updateSize sets them from the
         * bitmap size and swaps them for odd rotations.
         */
        public int viewWidth;
        public int viewHeight;

        /**
         * 0 means nothing uploaded yet. In that case drawFrame binds the framebuffer but skips the
         * draw.
         */
        public int sourceTexture;
        /**
         * Set by markDrawPending after an upload. No code here clears it, so once set, every later
         * frame draws.
         */
        public boolean drawPending;

        public FloatBuffer vertexBuffer;
        /**
         * Four sets of texture coordinates, one per rotation. bindDrawState picks
         * texCoords[rotation].
         */
        public FloatBuffer[] texCoords;

        public boolean initialized;

        /**
         * Indexes texCoords, so it must stay in 0..3. Odd values swap the view's width and height
         * in updateSize.
         */
        public int rotation;
        public boolean sizeChanged;
        /**
         * One-element id arrays for the framebuffer and its attachments, where null means not
         * created. drawFrame uses a null framebufferIds as its cue to create the framebuffer.
         */
        public int[] framebufferIds;

        /**
         * When true, step rebuilds the framebuffer through ensureFramebuffer before drawing.
         */
        public boolean framebufferNeeded;
        public Object lock = new Object();
        public Bitmap sourceBitmap;
        /**
         * True while the bitmap still has to be uploaded. drawFrame then calls reuploadTexture
         * before timing starts.
         */
        public boolean textureDirty;
        /**
         * For drawing shaders this loads the bitmap, which sets the sizes and marks the texture
         * dirty. The constructor makes no GL calls, so it can run off the GL thread.
         */
        public BenchmarkRender(Bitmap bitmap, ShaderType shader) {
            if (shader != ShaderType.VBO) {
                initBitmap(bitmap);
            }
            shaderType = shader;
            initialized = false;
            // A full clip-space quad in triangle-strip order: bottom-left, bottom-right, top-left,
            // top-right.
            float[] vertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

            setVertices(vertices);

            // Runs after initBitmap, so these four sets replace the ones loadBitmap made. Set 0
            // maps the corners to (0,0), (1,0), (0,1), (1,1), in the same order as the vertices.
            // Each set is 8 floats × 4 bytes = 32 bytes in a direct, native-order buffer, as the
            // GL bindings require.
            texCoords = new FloatBuffer[4];
            texCoords[0] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[0].put(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F}).position(0);

            texCoords[1] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[1].put(new float[]{0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F}).position(0);

            texCoords[2] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[2].put(new float[]{1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F}).position(0);

            texCoords[3] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[3].put(new float[]{1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F}).position(0);


            // Setting framebufferNeeded to false cancels the true value that updateSize set. The
            // first step therefore does not call ensureFramebuffer; drawFrame creates the
            // framebuffer because framebufferIds is still null.
            this.rotation = 0;
            this.sourceTexture = 0;
            this.sizeChanged = false;
            this.initialized = false;
            this.framebufferNeeded = false;

        }

        /**
         * Delegates to loadBitmap.
         */
        public void initBitmap(Bitmap bitmap) {
            if (PatchProxy.proxyVoid1Para(bitmap, this, BenchmarkRender.class, 49284)) {
                return;
            }

            this.loadBitmap(bitmap);
        }

        /**
         * The bitmap must be non-null. This keeps the reference, records its size, resizes the
         * view and marks the texture for upload on the next drawFrame. Its set 0 runs (0,1),
         * (1,1), (0,0), (1,0), which is the constructor's set 0 flipped vertically.
         */
        public final void loadBitmap(Bitmap bitmap) {
            if (PatchProxy.proxyVoid1Para(bitmap, this, BenchmarkRender.class, 49281)) {
                return;
            }

            this.sourceBitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.updateSize(this.bitmapWidth, this.bitmapHeight);
            this.textureDirty = true;

            texCoords = new FloatBuffer[4];
            texCoords[0] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[0].put(new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F}).position(0);

            texCoords[1] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[1].put(new float[]{1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F}).position(0);

            texCoords[2] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[2].put(new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F}).position(0);

            texCoords[3] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoords[3].put(new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F}).position(0);
        }

        /**
         * Static accessor; render must be non-null.
         */
        public static long getTotalDrawTime(BenchmarkRender render) {
            return render.totalDrawTime;
        }

        public static Bitmap getSourceBitmap(BenchmarkRender render) {
            return render.sourceBitmap;
        }

        /**
         * Returns the value it assigned.
         */
        public static Bitmap assignSourceBitmap(BenchmarkRender render, Bitmap sourceBitmap) {
            return render.sourceBitmap = sourceBitmap;
        }


        /**
         * Deletes any earlier texture, uploads the bitmap as a new texture and then recycles the
         * bitmap, so afterwards the pixels exist only in GL. It then clears the dirty flag and
         * marks a draw as pending.
         */
        public final void reuploadTexture() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49283)) {
                return;
            }

            if (this.sourceTexture != 0) {
                int[] textures = new int[]{this.sourceTexture};
                GLES30.glDeleteTextures(1, textures, 0);
            }

            this.sourceTexture = GLESTools.uploadTexture(this.sourceBitmap, -1);
            if (!this.sourceBitmap.isRecycled()) {
                this.sourceBitmap.recycle();
            }

            this.textureDirty = false;
            this.markDrawPending();
        }

        /**
         * totalDrawTime sums per-frame milliseconds, each truncated on its own. frameCount counts
         * the frames that reached the timing code.
         */
        public long totalDrawTime = 0;
        public int frameCount = 0;
        /**
         * Holds GL_MAX_UNIFORM_BLOCK_SIZE, read after each successful compile.
         */
        public int queriedLimit = 0;

        /**
         * One frame: compile once, rebuild the framebuffer if flagged, then draw. If compiling
         * fails, initialized stays false, so every later step tries again and sets hasError again.
         */
        public void step() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49246)) {
                return;
            }

            if (!this.initialized) {
                boolean success = this.compileProgram();

                if (!success) {
                    hasError = true;
                    return;
                }

                this.initialized = true;
            }

            if (this.framebufferNeeded) {
                boolean success = this.ensureFramebuffer();

                if (!success) {
                    hasError = true;
                    return;
                }

                this.framebufferNeeded = false;
            }

            this.drawFrame();

        }

        /**
         * The texture upload happens before the timer starts, so its cost is excluded. Creating
         * the framebuffer on the first frame falls inside the timing. A zero view size returns
         * without counting a frame.
         */
        public void drawFrame() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49278)) {
                return;
            }

            if (textureDirty) this.reuploadTexture();

            long startTime = System.nanoTime();
            if (this.framebufferIds == null) {
                if (getViewWidth() == 0 || getViewHeight() == 0) {
                    return;
                }

                // On failure, framebufferNeeded routes the next step through ensureFramebuffer.
                if (!this.createFramebuffer()) {
                    hasError = true;
                    this.framebufferNeeded = true;
                    return;
                }
            }

            if (this.drawPending) {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebufferIds[0]);

                // Returns with the offscreen framebuffer still bound and without adding time or a
                // frame.
                if (this.sourceTexture == 0) {
                    return;
                }

                // The viewport matches the framebuffer size, so the quad covers the whole color
                // attachment.
                GLES30.glViewport(0, 0, this.viewWidth, this.viewHeight);
                GLES30.glUseProgram(this.program);
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
                GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

                this.bindDrawState();
                // Four strip vertices form two triangles that cover the viewport.
                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

                // Binds the default framebuffer again.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

            }

            // glFinish blocks until all queued GL work is done, so the time includes GPU
            // execution, not just command submission. Because the nanoseconds are divided with
            // integer division, 2,700,000 ns adds 2 ms, and a frame under 1,000,000 ns adds 0.
            GLES30.glFinish();
            long endTime = System.nanoTime();
            totalDrawTime += ((endTime - startTime) / 1000000);
            frameCount++;

        }


        /**
         * Must run before glLinkProgram, because attribute bindings take effect at link time. It
         * pins a_Position to 0 and a_TexCoord to 1, the names used in the vertex source.
         */
        public void bindAttributes() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49242)) {
                return;
            }
            GLES30.glBindAttribLocation(this.program, 0, "a_Position");
            GLES30.glBindAttribLocation(this.program, 1, "a_TexCoord");
        }

        public long uploadTime = 0;
        public long downloadTime = 0;

        /**
         * Fills 4,000,000 random floats, which is 16,000,000 bytes. The upload timer covers only
         * glBufferData, and the download timer covers only the copy from mapped memory. Both
         * results are whole milliseconds.
         */
        public void runTransferBenchmark() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49252)) {
                return;
            }

            int size = 4 * 1000000;
            float[] data = new float[size];
            Random rd = new Random();
            for (int i = 0; i < size; i++) {
                data[i] = rd.nextFloat();
            }

            // glBufferData in the Java bindings needs a direct buffer in native byte order.
            ByteBuffer buffer = ByteBuffer.allocateDirect(4 * size);
            buffer.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = buffer.asFloatBuffer();
            floatBuffer.put(data);
            floatBuffer.position(0);

            int[] buffers = new int[1];
            GLES30.glGenBuffers(1, buffers, 0);
            int bufferID = buffers[0];

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, bufferID);
            long uploadStart = System.nanoTime();
            // size × 4 = 16,000,000 bytes, the full float array.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,
                    size * 4,
                    floatBuffer,
                    GLES30.GL_STATIC_DRAW);
            long uploadEnd = System.nanoTime();
            uploadTime = (uploadEnd - uploadStart) / 1000000;

            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, bufferID);
            // Maps offset 0 for size bytes, which is 4,000,000, read-only. The cast is needed
            // because the binding returns a plain Buffer.
            ByteBuffer readByteBuffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_ARRAY_BUFFER,
                    0,
                    size,
                    GLES30.GL_MAP_READ_BIT
            );
            byte[] values = new byte[size];
            // The mapping call itself falls outside the timer. Only the bulk get into values is
            // measured.
            long downloadStart = System.nanoTime();
            readByteBuffer.get(values);
            long downloadEnd = System.nanoTime();
            downloadTime = (downloadEnd - downloadStart) / 1000000;


            // Unmaps before the buffer is deleted, then clears the Java view and sets its limit to
            // 0.
            GLES30.glUnmapBuffer(GLES30.GL_ARRAY_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glDeleteBuffers(1, buffers, 0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            readByteBuffer.clear();
            readByteBuffer.limit(0);
        }

        /**
         * Milliseconds from the last runTransferBenchmark, or 0 if it has not run.
         */
        public long getUploadTime() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49287);
            if (proxyResult.isSupported) {
                return (Long) proxyResult.result;
            }
            return uploadTime;
        }

        public long getDownloadTime() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49288);
            if (proxyResult.isSupported) {
                return (Long) proxyResult.result;
            }
            return downloadTime;
        }

        /**
         * Deletes every GL object this renderer created and zeroes or nulls each id, so a second
         * call skips what is already gone. It must run with the same context current. initialized
         * becomes false, so a later step would compile again.
         */
        public void releaseGl() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49289)) {
                return;
            }
            this.initialized = false;
            if (this.program != 0) {
                GLES30.glDeleteProgram(this.program);
                this.program = 0;
            }

            if (this.vertexShader != 0) {
                GLES30.glDeleteShader(this.vertexShader);
                this.vertexShader = 0;
            }

            if (this.fragmentShader != 0) {
                GLES30.glDeleteShader(this.fragmentShader);
                this.fragmentShader = 0;
            }

            if (this.sourceTexture != 0) {
                int[] textures = new int[]{this.sourceTexture};
                GLES30.glDeleteTextures(1, textures, 0);
            }

            this.textureDirty = true;

            if (this.framebufferIds != null) {
                GLES30.glDeleteFramebuffers(1, this.framebufferIds, 0);
                this.framebufferIds = null;
            }

            if (this.textureIds != null) {
                GLES30.glDeleteTextures(1, this.textureIds, 0);
                this.textureIds = null;
            }

            if (this.renderbufferIds != null) {
                GLES30.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
                this.renderbufferIds = null;
            }

            // Empties each coordinate buffer by setting its limit to 0. The array itself stays
            // allocated.
            if (texCoords != null && texCoords.length > 0) {
                for (int i = 0; i < texCoords.length; i++) {
                    texCoords[i].clear();
                    texCoords[i].limit(0);
                }
            }

            if (vertexBuffer != null) {
                vertexBuffer.clear();
                vertexBuffer.limit(0);
                vertexBuffer = null;
            }
        }

        public int[] textureIds;
        public int[] renderbufferIds;

        public int getViewWidth() {
            return this.viewWidth;
        }

        public int getViewHeight() {
            return this.viewHeight;
        }

        /**
         * Passes the position and the texture coordinate straight through to the fragment stage.
         */
        public String getVertexSource() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49269);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }

            return
                    "attribute vec4 a_Position;\nattribute vec2 a_TexCoord;\nvarying vec2 v_TexCoord;\nvoid main() {\n  v_TexCoord = a_TexCoord;\n   gl_Position = a_Position;\n}\n";
        }

        /**
         * Sample returns one texel. Gauss averages a 9 × 9 grid of samples at offsets i/1000 and
         * j/1000, from -0.004 to +0.004 in texture units, and divides the sum by 81. At 3840
         * pixels wide, one 0.001 step is about 3.84 texels.
         */
        public String getFragmentSource() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49271);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }

            if (shaderType == ShaderType.Sample) {
                return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nvoid main(){\n   gl_FragColor = texture2D(u_Texture0,v_TexCoord);\n}\n";
            } else if (shaderType == ShaderType.Gauss) {
                return "precision mediump float;\n" +
                        "uniform sampler2D u_Texture0;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "void main(){\n" +
                        "vec4 sum = vec4(0.0); \n" +
                        "for (int i = -4; i <= 4; i++) { \n" +
                        "    for (int j = -4; j <= 4; j++) { \n" +
                        "        vec2 offset = vec2(float(i)/1000.0, float(j)/1000.0); \n" +
                        "        sum += texture2D(u_Texture0,v_TexCoord+offset); \n" +
                        "    } \n" +
                        " } \n" +
                        "   gl_FragColor = sum/81.0;\n" +
                        "}\n";
            } else {
                return "";
            }
        }

        /**
         * Deletes any earlier framebuffer set, then builds a framebuffer with an RGBA color
         * texture and a 16-bit depth renderbuffer at the view size. drawFrame checks for a zero
         * size before calling. It returns false and logs the status and the GL error if the
         * framebuffer is incomplete. On success the framebuffer is left bound.
         */
        public boolean createFramebuffer() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49291);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            if (this.framebufferIds != null) {
                GLES30.glDeleteFramebuffers(1, this.framebufferIds, 0);
                this.framebufferIds = null;
            }

            if (this.textureIds != null) {
                GLES30.glDeleteTextures(1, this.textureIds, 0);
                this.textureIds = null;
            }

            if (this.renderbufferIds != null) {
                GLES30.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
                this.renderbufferIds = null;
            }

            this.framebufferIds = new int[1];
            this.textureIds = new int[1];
            this.renderbufferIds = new int[1];

            GLES30.glGenFramebuffers(1, this.framebufferIds, 0);
            GLES30.glGenRenderbuffers(1, this.renderbufferIds, 0);
            GLES30.glGenTextures(1, this.textureIds, 0);

            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebufferIds[0]);

            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textureIds[0]);
            // Null data allocates storage without uploading pixels. At 3840 by 2160 that is
            // 33,177,600 bytes.
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, this.getViewWidth(), this.getViewHeight(), 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);

            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);

            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.textureIds[0], 0);

            GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, this.renderbufferIds[0]);
            GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT16, this.getViewWidth(), this.getViewHeight());
            GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT, GLES30.GL_RENDERBUFFER, this.renderbufferIds[0]);
            // Completeness is checked only after both attachments are in place.
            int status = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);

            if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
                int error = GLES30.glGetError();

                XHSLog.errorAppLog(ZeusBenchmarkPresenter.getTag(),
                        "Failed to set up render buffer with status " + status +
                                " and error " + error
                );
                return false;
            }

            return true;
        }


        /**
         * Rebuilds by calling createFramebuffer and returns its result.
         */
        public boolean ensureFramebuffer() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49290);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return this.createFramebuffer();
        }

        /**
         * Valid only after a successful link. A name that is not active in the program yields -1.
         */
        public void lookupLocations() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49274)) {
                return;
            }

            this.textureLocation = GLES30.glGetUniformLocation(this.program, "u_Texture0");
            this.positionLocation = GLES30.glGetAttribLocation(this.program, "a_Position");
            this.texCoordLocation = GLES30.glGetAttribLocation(this.program, "a_TexCoord");
        }


        /**
         * Runs in order: vertex shader, fragment shader, then link. Each step logs and returns
         * false on failure. Any earlier shaders are deleted first, so repeated attempts do not
         * pile up ids. The compileStatus array is reused for the link status.
         */
        public boolean compileProgram() {

            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchmarkRender.class, 49273);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            String vertexShaderSrc = this.getVertexSource();
            String fragmentShaderSrc = this.getFragmentSource();
            int[] compileStatus = new int[1];

            if (this.vertexShader != 0) {
                GLES30.glDeleteShader(this.vertexShader);
                this.vertexShader = 0;
            }
            if (this.fragmentShader != 0) {
                GLES30.glDeleteShader(this.fragmentShader);
                this.fragmentShader = 0;
            }
            this.vertexShader = GLES30.glCreateShader(GLES30.GL_VERTEX_SHADER);
            // Stays "none" when glCreateShader returns 0, because then there is no info log to
            // read.
            String cantCreateReason = "none";
            if (this.vertexShader != 0) {
                GLES30.glShaderSource(this.vertexShader, vertexShaderSrc);
                GLES30.glCompileShader(this.vertexShader);
                GLES30.glGetShaderiv(this.vertexShader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    cantCreateReason = GLES30.glGetShaderInfoLog(this.vertexShader);
                    GLES30.glDeleteShader(this.vertexShader);
                    this.vertexShader = 0;
                }
            }

            if (this.vertexShader == 0) {
                XHSLog.errorAppLog(ZeusBenchmarkPresenter.getTag(),
                        "Could not create vertex shader. Reason: " + cantCreateReason
                );
                return false;
            }

            this.fragmentShader = GLES30.glCreateShader(GLES30.GL_FRAGMENT_SHADER);

            if (this.fragmentShader != 0) {
                GLES30.glShaderSource(this.fragmentShader, fragmentShaderSrc);
                GLES30.glCompileShader(this.fragmentShader);
                GLES30.glGetShaderiv(this.fragmentShader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
                if (compileStatus[0] == 0) {
                    cantCreateReason = GLES30.glGetShaderInfoLog(this.fragmentShader);
                    GLES30.glDeleteShader(this.fragmentShader);
                    this.fragmentShader = 0;
                }
            }

            if (this.fragmentShader == 0) {
                XHSLog.errorAppLog(ZeusBenchmarkPresenter.getTag(),
                        "Could not create fragment shader. Reason: " + cantCreateReason
                );
                return false;
            }

            this.program = GLES30.glCreateProgram();
            if (this.program != 0) {
                GLES30.glAttachShader(this.program, this.vertexShader);
                GLES30.glAttachShader(this.program, this.fragmentShader);
                this.bindAttributes();
                GLES30.glLinkProgram(this.program);
                GLES30.glGetProgramiv(this.program, GLES30.GL_LINK_STATUS, compileStatus, 0);
                // On a failed link the program is deleted, but the two shaders stay allocated
                // until releaseGl or the next compile attempt.
                if (compileStatus[0] == 0) {
                    GLES30.glDeleteProgram(this.program);
                    this.program = 0;
                }
            }

            if (this.program == 0) {
                XHSLog.errorAppLog(ZeusBenchmarkPresenter.getTag(),
                        "Could not create program."
                );
                return false;
            }
            // Location lookup has to follow a successful link, and the limit query needs a current
            // context.
            this.lookupLocations();
            int[] value = new int[1];
            GLES30.glGetIntegerv(GLES30.GL_MAX_UNIFORM_BLOCK_SIZE, value, 0);
            queriedLimit = value[0];
            return true;
        }

        /**
         * Sets the flag that lets drawFrame issue the draw.
         */
        public void markDrawPending() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49293)) {
                return;
            }

            this.drawPending = true;
        }

        /**
         * The stride is 8 bytes, two floats per vertex. Both buffers are rewound because
         * glVertexAttribPointer reads from the buffer's current position. Sampler unit 0 matches
         * the GL_TEXTURE0 activated just before binding the texture.
         */
        public void bindDrawState() {
            if (PatchProxy.proxyVoid0Para(this, BenchmarkRender.class, 49205)) {
                return;
            }

            this.vertexBuffer.position(0);
            GLES30.glVertexAttribPointer(this.positionLocation,
                    2,
                    GLES30.GL_FLOAT,
                    false,
                    8,
                    this.vertexBuffer
            );
            GLES30.glEnableVertexAttribArray(this.positionLocation);
            this.texCoords[this.rotation].position(0);
            GLES30.glVertexAttribPointer(this.texCoordLocation,
                    2,
                    GLES30.GL_FLOAT,
                    false,
                    8,
                    this.texCoords[this.rotation]
            );
            GLES30.glEnableVertexAttribArray(this.texCoordLocation);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.sourceTexture);
            GLES30.glUniform1i(this.textureLocation, 0);
        }


        /**
         * For example, a 3840 by 2160 bitmap at rotation 0 gives a 3840 by 2160 view, and at
         * rotation 1 gives 2160 by 3840. Either case flags the framebuffer for a rebuild.
         */
        public void updateSize(int width, int height) {
            if (PatchProxy.proxyVoid2Para(new Integer(width), new Integer(height), this, BenchmarkRender.class, 49204)) {
                return;
            }

            this.sizeChanged = true;
            // Odd rotations swap the view's width and height.
            if (this.rotation % 2 == 1) {
                this.viewWidth = height;
                this.viewHeight = width;
            } else {
                this.viewWidth = width;
                this.viewHeight = height;
            }

            this.framebufferNeeded = true;
        }

        /**
         * Copies the floats into a direct, native-order buffer at 4 bytes each, so 8 floats take
         * 32 bytes, then rewinds it.
         */
        public void setVertices(float[] vertices) {
            if (PatchProxy.proxyVoid1Para(vertices, this, BenchmarkRender.class, 49202)) {
                return;
            }

            this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(vertices).position(0);
        }


    }

    /**
     * A GLSurfaceView renderer. GLSurfaceView invokes the callbacks on its GL thread, and each
     * frame steps every BenchmarkRender in renders once ready is true.
     */
    public static class BenchMarkProcessingPipeline implements GLSurfaceView.Renderer {
        public boolean ready = false;

        public List<BenchmarkRender> pendingRenders = new ArrayList<>();
        public List<BenchmarkRender> renders = new ArrayList<>();

        public int viewWidth;
        public int viewHeight;

        /**
         * Synchronized on this, the same lock onDrawFrame holds while reading list entries.
         */
        public synchronized boolean isReady() {
            PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkProcessingPipeline.class, 49160);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }

            return this.ready;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (PatchProxy.proxyVoid2Para(gl, config, this, BenchMarkProcessingPipeline.class, 49169)) {
                return;
            }
            XHSLog.errorAppLog(ZeusBenchmarkPresenter.getTag(), "on surface created");

            // Enables alpha blending for all later draws in this context.
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (PatchProxy.proxyVoid3Para(gl, new Integer(width), new Integer(height), this, BenchMarkProcessingPipeline.class, 49165)) {
                return;
            }

            // Stores the surface size reported by GLSurfaceView.
            this.viewWidth = width;
            this.viewHeight = height;

        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (PatchProxy.proxyVoid1Para(gl, this, BenchMarkProcessingPipeline.class, 49162)) {
                return;
            }

            // Each entry is read under the lock on this, but step runs outside it, and the list
            // size is read without the lock.
            if (this.isReady()) {
                for (int i = 0; i < this.renders.size(); ++i) {
                    BenchmarkRender render;
                    synchronized (this) {

                        render = this.renders.get(i);
                    }

                    render.step();
                }
            }

        }
    }
}

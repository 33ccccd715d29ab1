/*
 * Plays a MediaPlayer video into an OpenGL ES 2 external texture and draws it, followed by a
 * spinning game-logo bitmap, on a transparent surface layered over the window. The view turns the
 * on-screen frames of the two logos into 0..1 rects relative to itself, and
 * VideoRender.updateLayout combines them with the surface and video aspect ratios to get start and
 * end transforms. Each frame, onDrawFrame derives progress from the playback position: the video
 * grows from the id logo frame until it covers the surface over 800 ms, and after onVideoComplete
 * the game logo moves to its frame over another 800 ms. Outcomes are reported through the
 * videoReady and animationComplete deferreds.
 */
package com.sellerex.id.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import android.view.Surface

import resources.AppUtils
import kotlinx.coroutines.CompletableDeferred
import com.sellerex.id.util.deferred

import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.constants.bezierEaseInOutStrong
import com.sellerex.id.ui.remoteassets.AssetLocation
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.successUiWith
import com.sellerex.id.util.task

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Owns one VideoRender and feeds it layout data. The frame setters and onSizeChanged push
 * normalized rects, and the video size listener pushes the video aspect ratio. Renderer callbacks
 * complete the deferreds. game is used only to build the logo asset name AppIcon_<game>.png.
 */
internal class NewGameAnimationView(context: Context, mediaPlayer: MediaPlayer, game: String) : GLSurfaceView(context) {

    class VideoRender(mediaPlayer: MediaPlayer, image: String): Renderer {
        /**
         * Latches MediaPlayer frames into an external OES texture through a SurfaceTexture and
         * draws them as a quad. onFrameAvailable and updateImageTex share updateSurface and the
         * position fields under this object's monitor, and so does getVideoPosition.
         */
        class IdLogoVideo(val mediaPlayer: MediaPlayer): SurfaceTexture.OnFrameAvailableListener {
            /**
             * Set when a new frame is pending and cleared once it is latched; the prepared
             * listener also resets it before playback starts.
             */
            private var updateSurface: Boolean = false
            /**
             * Becomes true on the first latched frame and is never set back in this code, so
             * onVideoReady fires at most once.
             */
            private var videoReady: Boolean = false

            /**
             * Invoked on the GL thread, while holding this object's monitor, when the first frame
             * is latched.
             */
            var onVideoReady: (() -> Unit)? = null

            /**
             * Transforms the position by uMVPMatrix and applies the SurfaceTexture transform to
             * the texture coordinate.
             */
            private val videoVertexShader =
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}\n"

            /**
             * Derives transparency from colour: alpha = min(1, 1 - b + r), and blue is replaced by
             * red. Example: (r 0.2, g 0.3, b 0.7) becomes alpha 0.5 with b 0.2; any pixel with r
             * >= b stays fully opaque.
             */
            private val videoFragmentShader =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "  vec4 c = texture2D(sTexture, vTextureCoord);\n" +
                    "  c.a = min(1.0, 1.0 - c.b + c.r);\n" +
                    "  c.b = c.r;\n" +
                    "  gl_FragColor = c;\n" +
                    "}\n"

            /**
             * Created in create(); until then updateImageTex has nothing to latch.
             */
            private var mSurface: SurfaceTexture? = null

            private var videoProgram: Int = 0
            private var videoTextureID: Int = 0
            private var videoaPositionHandle: Int = 0
            private var videoaTextureHandle: Int = 0
            private var videouMVPMatrixHandle: Int = 0
            private var videouSTMatrixHandle: Int = 0

            /**
             * Last player position in ms seen by onFrameAvailable; it is -1 until the first frame,
             * which makes getVideoPosition return 0.
             */
            private var currentPosition = -1
            /**
             * nanoTime recorded when currentPosition last advanced, used to extrapolate between
             * frames.
             */
            private var systemNanoTimeAtCurrentPosition: Long = 0

            private val mvpMatrix = FloatArray(16)
            private val scaleMatrix = FloatArray(16)
            private val translateMatrix = FloatArray(16)

            /**
             * Start transform of the quad in clip space, set by VideoRender.updateLayout so the
             * first frames overlay the id logo frame. render eases from these values to the end
             * scale and to zero translation.
             */
            @Volatile var videoStartScaleX: Float = 0f
            @Volatile var videoStartScaleY: Float = 0f
            @Volatile var videoStartTranslateX: Float = 0f
            @Volatile var videoStartTranslateY: Float = 0f
            @Volatile var videoEndScaleX: Float = 1f
            @Volatile var videoEndScaleY: Float = 1f

            /**
             * Texture transform from the SurfaceTexture, refreshed on every latch; it is identity
             * until the first frame.
             */
            private val videoSTMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

            /**
             * Set by NewGameAnimationView.onVideoComplete. It stops the position bookkeeping in
             * onFrameAvailable and all drawing in render.
             */
            @Volatile var videoComplete: Boolean = false

            /**
             * Returns playback time in ms, extrapolated with wall-clock time since the position
             * last changed. This keeps motion smooth between decoded frames and keeps the value
             * advancing after videoComplete freezes currentPosition. Example: currentPosition 1000
             * recorded 16 ms ago gives 1016. Returns 0 before any frame arrives.
             */
            @Synchronized
            fun getVideoPosition(): Float {
                val pos = currentPosition
                return if (pos >= 0) pos + (System.nanoTime() - systemNanoTimeAtCurrentPosition) * 0.000001f else 0f
            }

            /**
             * Must run on the GL thread, because SurfaceTexture.updateTexImage needs the owning
             * context to be current. Each call latches at most one pending frame, reads its
             * transform and reports readiness when the first frame arrives.
             */
            @Synchronized
            fun updateImageTex() {
                // Update the video texture.
                if (updateSurface) {
                    mSurface?.updateTexImage()
                    mSurface?.getTransformMatrix(videoSTMatrix)
                    updateSurface = false
                    setVideoReady(true)
                }
            }

            private fun setVideoReady(value: Boolean) {
                if (videoReady != value) {
                    videoReady = value
                    onVideoReady?.invoke()
                }
            }

            /**
             * Must be called on the GL thread with the context current, as onSurfaceCreated does.
             * Builds the shader program and looks up its attributes and uniforms, throwing if any
             * is missing. Then it configures the external texture, routes the player output into a
             * SurfaceTexture on it and starts an asynchronous prepare; playback begins in the
             * prepared listener.
             */
            fun create(videoTextureID: Int) {
                // Create the video shaders.
                videoProgram = createProgram(videoVertexShader, videoFragmentShader)
                if (videoProgram == 0) {
                    throw RuntimeException("Could not create videoProgram")
                }
                videoaPositionHandle = GLES20.glGetAttribLocation(videoProgram, "aPosition")
                checkGlError("glGetAttribLocation aPosition")
                if (videoaPositionHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aPosition")
                }
                videoaTextureHandle = GLES20.glGetAttribLocation(videoProgram, "aTextureCoord")
                checkGlError("glGetAttribLocation aTextureCoord")
                if (videoaTextureHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aTextureCoord")
                }

                videouMVPMatrixHandle = GLES20.glGetUniformLocation(videoProgram, "uMVPMatrix")
                checkGlError("glGetUniformLocation uMVPMatrix")
                if (videouMVPMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uMVPMatrix")
                }

                videouSTMatrixHandle = GLES20.glGetUniformLocation(videoProgram, "uSTMatrix")
                checkGlError("glGetUniformLocation uSTMatrix")
                if (videouSTMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uSTMatrix")
                }

                // Create the external video texture
                this.videoTextureID = videoTextureID
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureID)
                checkGlError("glBindTexture videoTextureID")

                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())

                // Frames produced by the player arrive through onFrameAvailable on this listener.
                mSurface = SurfaceTexture(videoTextureID)
                mSurface!!.setOnFrameAvailableListener(this)

                val surface = Surface(mSurface)
                mediaPlayer.setSurface(surface)
                mediaPlayer.setScreenOnWhilePlaying(true)
                surface.release()

                // Clears any stale pending-frame flag under the same monitor that onFrameAvailable
                // uses, then starts playback. A start failure is only logged; it is not passed to
                // onError.
                mediaPlayer.setOnPreparedListener {
                    synchronized(this) {
                        updateSurface = false
                    }
                    try {
                        mediaPlayer.start()
                    } catch (e: Exception) {
                        AppUtils.logException(TAG, "media player start failed", e)
                    }
                }

                // A prepareAsync failure is logged and not rethrown.
                try {
                    mediaPlayer.prepareAsync()
                } catch (e: Exception) {
                    AppUtils.logException(TAG, "media player prepare failed", e)
                }
            }

            /**
             * Flags a pending frame and records the player position only when it moves forward, so
             * currentPosition only ever increases. Nothing is recorded once videoComplete is set.
             */
            @Synchronized
            override fun onFrameAvailable(surface: SurfaceTexture) {
                if (videoComplete) {
                    return
                }
                updateSurface = true
                try {
                    val position = mediaPlayer.currentPosition
                    if (position > currentPosition) {
                        currentPosition = position
                        systemNanoTimeAtCurrentPosition = System.nanoTime()
                    }
                } catch (e: Exception) {
                    AppUtils.logException(TAG, "failed to get current position", e)
                }
            }

            /**
             * Draws nothing until the first frame is latched, and nothing after videoComplete.
             * progress (0..1) is eased and used to interpolate the quad from the id logo frame to
             * the cover scale.
             */
            fun render(quadVertices: FloatBuffer, progress: Float) {
                if (videoReady && !videoComplete) {
                    GLES20.glUseProgram(videoProgram)
                    checkGlError("glUseProgram")

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureID)

                    // quadVertices holds 5 floats per vertex (x, y, z, u, v), so the stride is 20
                    // bytes; positions start at float 0 and texture coordinates at float 3.
                    quadVertices.position(0)
                    GLES20.glVertexAttribPointer(videoaPositionHandle, 3, GLES20.GL_FLOAT, false, 20, quadVertices)
                    checkGlError("glVertexAttribPointer maPosition")
                    GLES20.glEnableVertexAttribArray(videoaPositionHandle)
                    checkGlError("glEnableVertexAttribArray maPositionHandle")

                    quadVertices.position(3)
                    GLES20.glVertexAttribPointer(videoaTextureHandle, 3, GLES20.GL_FLOAT, false, 20, quadVertices)
                    checkGlError("glVertexAttribPointer maTextureHandle")
                    GLES20.glEnableVertexAttribArray(videoaTextureHandle)
                    checkGlError("glEnableVertexAttribArray maTextureHandle")

                    // GL_ONE for the source takes the fragment colour as already weighted by alpha
                    // and adds it over the destination scaled by 1 - alpha.
                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    // Example: start scale 0.2, end scale 1.5 and eased value 0.5 give scale 0.85,
                    // and the translation moves halfway from its start offset to 0. The matrix is
                    // translate × scale, so scaling happens about the quad centre before the quad
                    // is moved.
                    val value = bezierEaseInOutStrong.getInterpolation(progress)
                    Matrix.setIdentityM(scaleMatrix, 0)
                    Matrix.scaleM(scaleMatrix, 0, videoStartScaleX + (videoEndScaleX - videoStartScaleX) * value, videoStartScaleY + (videoEndScaleY - videoStartScaleY) * value, 1f)
                    Matrix.setIdentityM(translateMatrix, 0)
                    Matrix.translateM(translateMatrix, 0, videoStartTranslateX + (0f - videoStartTranslateX) * value, videoStartTranslateY + (0f - videoStartTranslateY) * value, 0f)
                    Matrix.multiplyMM(mvpMatrix, 0, translateMatrix, 0, scaleMatrix, 0)

                    GLES20.glUniformMatrix4fv(videouMVPMatrixHandle, 1, false, mvpMatrix, 0)
                    GLES20.glUniformMatrix4fv(videouSTMatrixHandle, 1, false, videoSTMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    checkGlError("glDrawArrays")
                }
            }
        }

        /**
         * Loads the game icon asynchronously and uploads it to a 2D texture on the GL thread. It
         * draws the icon as a quad under a perspective camera, spinning once around the Y axis
         * while it moves from a fixed start size and offset to the normalized rect given to
         * update.
         */
        class GameLogo(image: String) {
            /**
             * Same as the video vertex shader, except that v is flipped (1 - v) before the bitmap
             * texture is sampled.
             */
            private val vertexShader =
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vec2 uv = (uSTMatrix * aTextureCoord).xy;\n" +
                    "  uv.y = 1.0 - uv.y;\n" +
                    "  vTextureCoord = uv;\n" +
                    "}\n"

            private val fragmentShader =
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n"

            /**
             * Written outside the GL thread and consumed once by updateTexImage, which clears it.
             */
            @Volatile var bitmap: Bitmap? = null
            /**
             * True once the texture holds the bitmap; render draws nothing before that.
             */
            private var bitmapLoaded: Boolean = false

            private val vMatrix: FloatArray = FloatArray(16)
            private val pMatrix: FloatArray = FloatArray(16)
            private val vpMatrix: FloatArray = FloatArray(16)
            private val mMatrix: FloatArray = FloatArray(16)
            private val mvpMatrix: FloatArray = FloatArray(16)
            private val stMatrix: FloatArray = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
            private val scaleMatrix: FloatArray = FloatArray(16)
            private val rotateMatrix: FloatArray = FloatArray(16)
            private val translateMatrix: FloatArray = FloatArray(16)

            /**
             * Start size and vertical offset as fractions of 1920 world units; the end values come
             * from update.
             */
            private val startScale: Float = (532f / 1920f)
            private val startTranslateY: Float = 10f / 1920f

            @Volatile private var endScaleX: Float = 1f
            @Volatile private var endScaleY: Float = 1f
            @Volatile private var endTranslateX: Float = 0f
            @Volatile private var endTranslateY: Float = 0f

            private var program: Int = 0
            private var gameTextureID: Int = 0
            private var positionHandle: Int = 0
            private var mvpMatrixHandle: Int = 0
            private var textureHandle: Int = 0
            private var stMatrixHandle: Int = 0

            /**
             * Computes the end transform and camera for a surface of pixelWidth × pixelHeight
             * render units. The camera sits 1/tan(a) from the z = 0 plane, and the vertical field
             * of view is 2·atan(tan(a)·pixelHeight/1920), so that plane shows ±pixelHeight/1920. A
             * quad of half-size endScaleY therefore spans gameLogoRect.height() of the surface.
             * Rect centres are mapped from 0..1 to -1..1, with y flipped, and scaled the same way.
             */
            @Synchronized
            fun update(pixelWidth: Float, pixelHeight: Float, gameLogoRect: RectF) {
                endScaleX = gameLogoRect.width() * pixelWidth / 1920f
                endScaleY = gameLogoRect.height() * pixelHeight / 1920f
                endTranslateX = (gameLogoRect.centerX() * 2f - 1f) * pixelWidth / 1920f
                endTranslateY = (1f - gameLogoRect.centerY() * 2f) * pixelHeight / 1920f

                val a = 0.3455752f

                // view matrix
                Matrix.setIdentityM(vMatrix, 0)
                val scale = 1f / Math.tan(a.toDouble()).toFloat()
                Matrix.translateM(vMatrix, 0, 0f, 0f, -scale)

                val angle = 2f * Math.atan((Math.tan(a.toDouble()).toFloat() * pixelHeight / 1920f).toDouble()).toFloat() * 180f / Math.PI.toFloat()

                // projection matrix
                Matrix.perspectiveM(pMatrix, 0, angle, pixelWidth / pixelHeight, 0.1f, scale + 2f)

                // vp = projection × view, reused by every render call until the next update.
                Matrix.multiplyMM(vpMatrix, 0, pMatrix, 0, vMatrix, 0)
            }

            /**
             * Runs on the GL thread. It takes the pending bitmap and clears the field so each
             * assigned bitmap is uploaded only once. Then it uploads the bitmap, recycles it and
             * enables drawing.
             */
            @Synchronized
            fun updateTexImage() {
                bitmap?.let { gameLogoBitmap ->
                    bitmap = null
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gameTextureID)
                    checkGlError("glBindTexture gameTextureID")
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, gameLogoBitmap, 0)
                    gameLogoBitmap.recycle()
                    bitmapLoaded = true
                }
            }

            /**
             * Loading starts as soon as the GameLogo is built; the result arrives through
             * GameLogoLoadCallback.
             */
            init {
                SupercellId.sharedServices.localAssets.getDrawable(image, GameLogoLoadCallback())
            }

            /**
             * Drawables that are not a BitmapDrawable are ignored, and the logo is then never
             * drawn. A bitmap is passed to BitmapTask, and its success result goes, together with
             * this GameLogo, to GameLogoCallbacks.onLoaded.
             */
            private inner class GameLogoLoadCallback : (Drawable, AssetLocation) -> Unit {
                override fun invoke(drawable: Drawable, location: AssetLocation) {
                    val bitmap = (drawable as? BitmapDrawable)?.bitmap
                    bitmap?.let {
                        task(BitmapTask(bitmap)).successUiWith(
                                this@GameLogo,
                                GameLogoCallbacks.onLoaded)
                    }
                }
            }

            /**
             * Must run on the GL thread after glGenTextures, with the same lookups and failure
             * rules as IdLogoVideo.create. Texture parameters are set later, in updateTexImage.
             */
            fun create(gameTextureID: Int) {
                this.gameTextureID = gameTextureID

                // Create the game shaders.
                program = createProgram(vertexShader, fragmentShader)
                if (program == 0) {
                    throw RuntimeException("Could not create gameProgram")
                }
                positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
                checkGlError("glGetAttribLocation aPosition")
                if (positionHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aPosition")
                }
                textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
                checkGlError("glGetAttribLocation aTextureCoord")
                if (textureHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aTextureCoord")
                }

                mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
                checkGlError("glGetUniformLocation uMVPMatrix")
                if (mvpMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uMVPMatrix")
                }

                stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix")
                checkGlError("glGetUniformLocation uSTMatrix")
                if (stMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uSTMatrix")
                }
            }

            /**
             * Model = translate × rotate × scale. The quad is sized first, then spun by -360° ×
             * eased progress about Y (a full turn at progress 1), then moved; scale and position
             * use the stronger ease. At progress 0 it sits at startScale, slightly above the
             * centre, facing the camera.
             */
            fun render(quadVertices: FloatBuffer, progress: Float) {
                if (bitmapLoaded) {
                    GLES20.glUseProgram(program)
                    checkGlError("glUseProgram")

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gameTextureID)

                    quadVertices.position(0)
                    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, quadVertices)
                    checkGlError("glVertexAttribPointer maPosition")
                    GLES20.glEnableVertexAttribArray(positionHandle)
                    checkGlError("glEnableVertexAttribArray maPositionHandle")

                    quadVertices.position(3)
                    GLES20.glVertexAttribPointer(textureHandle, 3, GLES20.GL_FLOAT, false, 20, quadVertices)
                    checkGlError("glVertexAttribPointer maTextureHandle")
                    GLES20.glEnableVertexAttribArray(textureHandle)
                    checkGlError("glEnableVertexAttribArray maTextureHandle")

                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    val value = bezierEaseInOutStrong.getInterpolation(progress)
                    Matrix.setIdentityM(scaleMatrix, 0)
                    Matrix.scaleM(scaleMatrix, 0, startScale + (endScaleX - startScale) * value, startScale + (endScaleY - startScale) * value, 1f)
                    Matrix.setRotateM(rotateMatrix, 0, -360f * bezierEaseInOut.getInterpolation(progress), 0f, 1f, 0f)
                    Matrix.setIdentityM(translateMatrix, 0)
                    Matrix.translateM(translateMatrix, 0, 0f + (endTranslateX - 0f) * value, startTranslateY + (endTranslateY - startTranslateY) * value, 0f)

                    Matrix.multiplyMM(mMatrix, 0, rotateMatrix, 0, scaleMatrix, 0)
                    Matrix.multiplyMM(mMatrix, 0, translateMatrix, 0, mMatrix, 0)

                    Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, mMatrix, 0)
                    GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
                    GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    checkGlError("glDrawArrays")
                }
            }
        }

        /**
         * Playback time in ms at which the game-logo animation starts. Float.MAX_VALUE keeps
         * gameLogoProgress at 0 until onVideoComplete sets a real value.
         */
        var animationStartPosition = Float.MAX_VALUE
        val idLogoVideo = IdLogoVideo(mediaPlayer)

        /**
         * Guards onAnimationComplete so that it fires only once.
         */
        private var finished: Boolean = false
        private val gameLogo = GameLogo(image)
        /**
         * Both callbacks are invoked from renderer callbacks, which run on the GL thread.
         */
        var onAnimationComplete: (() -> Unit)? = null
        var onError: ((Exception) -> Unit)? = null

        /**
         * Written by onSurfaceChanged and by the view's video size listener, and read by
         * updateLayout.
         */
        @Volatile var surfaceAspectRatio: Float = 1f
        @Volatile var videoAspectRatio: Float = 1f

        /**
         * Logo frames as 0..1 fractions of the view, written by the view's rect updates.
         */
        @Volatile var idLogoRect: RectF = RectF()
        @Volatile var gameLogoRect: RectF = RectF()

        /**
         * Derives all start and end transforms from the aspect ratios and logo rects. It is called
         * from the view, from the GL thread and from the video size listener. First it picks the
         * per-axis scale that makes the full-screen quad cover the surface at the video's aspect
         * ratio, then a rounded render size used to turn logo rects into scales. Example: a
         * 1080×1920 surface (0.5625) with a 16:9 video gives scaleX ≈ 3.16, scaleY 1 and a render
         * size of 1920/3.16 = 607.5 by 1080.
         */
        fun updateLayout() {
            var videoScaleToCoverX = 1f
            var videoScaleToCoverY = 1f

            var renderWidth: Float
            var renderHeight: Float

            if (surfaceAspectRatio > videoAspectRatio) {
                videoScaleToCoverY = surfaceAspectRatio / videoAspectRatio
                videoScaleToCoverX = 1f
            } else {
                videoScaleToCoverX = videoAspectRatio / surfaceAspectRatio
                videoScaleToCoverY = 1f
            }

            if (videoAspectRatio > 1f) {
                renderWidth = 1920f / videoScaleToCoverX
                renderHeight = 1920f / (surfaceAspectRatio * videoScaleToCoverX)
            } else {
                renderWidth = 1920f / (videoScaleToCoverY / surfaceAspectRatio)
                renderHeight = 1920f / videoScaleToCoverY
            }

            // Math.rint rounds halves to even, so 607.5 becomes 608.
            renderWidth = Math.rint(renderWidth.toDouble()).toFloat()
            renderHeight = Math.rint(renderHeight.toDouble()).toFloat()

            // The start transform overlays the id logo frame. Its centre is mapped from 0..1 to
            // clip -1..1, with y flipped, and nudged up by 6.5 render units converted to clip
            // units. Width and height are scaled against 592 render units.
            idLogoVideo.videoStartScaleX = idLogoRect.width() * renderWidth / 592f
            idLogoVideo.videoStartScaleY = idLogoRect.height() * renderHeight / 592f
            idLogoVideo.videoStartTranslateX = idLogoRect.centerX() * 2f - 1f
            idLogoVideo.videoStartTranslateY = (1f - idLogoRect.centerY() * 2f) + 6.5f / renderHeight * 2f

            // The end transform is the cover scale with no translation, so the video fills the
            // surface.
            idLogoVideo.videoEndScaleX = videoScaleToCoverX
            idLogoVideo.videoEndScaleY = videoScaleToCoverY

            gameLogo.update(renderWidth, renderHeight, gameLogoRect)
        }

        /**
         * Direct, native-order buffer, as glVertexAttribPointer requires: 80 bytes = 4 vertices ×
         * 5 floats, shared by both layers.
         */
        private val quadVertices = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer()

        init {
            // Triangle-strip order is bottom-left, bottom-right, top-left, top-right, each vertex
            // with its 0..1 texture coordinate.
            quadVertices.put(floatArrayOf(-1f, -1f, 0f, 0f, 0f,  1f, -1f, 0f, 1f, 0f,  -1f,  1f, 0f, 0f, 1f,  1f,  1f, 0f, 1f, 1f)).position(0)
        }

        /**
         * Texture 0 goes to the video and texture 1 to the game logo. Any exception, including
         * failed shader setup, is passed to onError instead of leaving the GL thread.
         */
        override fun onSurfaceCreated(glUnused: GL10, config: EGLConfig) {
            try {
                val textures = IntArray(2)
                GLES20.glGenTextures(2, textures, 0)

                idLogoVideo.create(textures[0])
                gameLogo.create(textures[1])

            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }

        /**
         * Zero-sized surfaces fall back to a ratio of 1, and layout is recomputed only when the
         * ratio changes.
         */
        override fun onSurfaceChanged(glUnused: GL10, width: Int, height: Int) {
            val newAspectRatio = if (width > 0 && height > 0) width.toFloat() / height.toFloat() else 1f
            if (surfaceAspectRatio != newAspectRatio) {
                surfaceAspectRatio = newAspectRatio
                updateLayout()
            }
        }

        /**
         * Uploads pending textures, then turns playback time into two progress values.
         * idLogoProgress ramps from 0 to 1 over the first 800 ms; example: position 400 gives 0.5.
         * gameLogoProgress ramps over 800 ms after animationStartPosition; example: start 5000 and
         * position 5400 give 0.5. Once it reaches 1, completion is reported once and the frame
         * returns before clearing or drawing.
         */
        override fun onDrawFrame(glUnused: GL10) {
            try {
                gameLogo.updateTexImage()
                idLogoVideo.updateImageTex()

                val videoPosition = idLogoVideo.getVideoPosition()

                var idLogoProgress = videoPosition / 800f
                if (idLogoProgress < 0f) idLogoProgress = 0f
                if (idLogoProgress > 1f) idLogoProgress = 1f

                var gameLogoProgress = 0f
                if (videoPosition > animationStartPosition) {
                    gameLogoProgress = (videoPosition - animationStartPosition) / 800f
                }

                if (gameLogoProgress >= 1f) {
                    if (!finished) {
                        finished = true
                        onAnimationComplete?.invoke()
                    }
                    return
                }

                // The background is black with alpha 0.3 × idLogoProgress × (1 -
                // gameLogoProgress), so it darkens as the video grows and fades as the game logo
                // moves. Example: 1 and 0.5 give 0.15.
                GLES20.glClearColor(0f, 0f, 0f, 0.3f * idLogoProgress * (1f - gameLogoProgress))
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

                // The game logo appears only after 1600 ms of playback. It is drawn before the
                // video, so the video is blended over it.
                val renderGameLogo = videoPosition > 1600f

                try {
                    if (renderGameLogo) {
                        gameLogo.render(quadVertices, gameLogoProgress)
                    }
                    idLogoVideo.render(quadVertices, idLogoProgress)

                    // Blocks until all GL commands for this frame have completed.
                    GLES20.glFinish()
                } catch (e: Exception) {
                    onError?.invoke(e)
                }

            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }

        companion object {
            /**
             * Checks to see if a GLES error has been raised.
             */
            private fun checkGlError(op: String) {
                val error = GLES20.glGetError()
                if (error != GLES20.GL_NO_ERROR) {
                    val msg = "$op: glError $error"
                    AppUtils.logError(TAG, msg)
                    // Throwing sends every GL failure to the enclosing try in onSurfaceCreated or
                    // onDrawFrame, and from there to onError.
                    throw RuntimeException(msg)
                }
            }

            /**
             * Creates a new program from the supplied vertex and fragment shaders.  Returns a
             * program handle, or 0 if the program could not be created.
             */
            private fun createProgram(vertexSource: String, fragmentSource: String): Int {
                // A failed shader compile returns 0 at once; both create methods turn 0 into an
                // exception.
                val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
                if (vertexShader == 0) {
                    return 0
                }
                val pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
                if (pixelShader == 0) {
                    return 0
                }

                var program = GLES20.glCreateProgram()
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader)
                    checkGlError("glAttachShader")
                    GLES20.glAttachShader(program, pixelShader)
                    checkGlError("glAttachShader")

                    GLES20.glLinkProgram(program)
                    val linkStatus = IntArray(1)
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
                    // On a link failure the info log is logged and the program is deleted, so 0 is
                    // returned.
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        AppUtils.logError(TAG, "Could not link program: ")
                        AppUtils.logError(TAG, GLES20.glGetProgramInfoLog(program))
                        GLES20.glDeleteProgram(program)
                        program = 0
                    }
                }
                return program
            }

            /**
             * Compiles the provided shader source.
             * @return A handle to the shader, or 0 on failure.
             */
            private fun loadShader(shaderType: Int, source: String): Int {
                var shader = GLES20.glCreateShader(shaderType)
                if (shader != 0) {
                    GLES20.glShaderSource(shader, source)
                    GLES20.glCompileShader(shader)
                    val compiled = IntArray(1)
                    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
                    // On a compile failure the shader type and info log are logged, the shader is
                    // deleted and 0 is returned.
                    if (compiled[0] == 0) {
                        AppUtils.logError(TAG, "Could not compile shader $shaderType:")
                        AppUtils.logError(TAG, GLES20.glGetShaderInfoLog(shader))
                        GLES20.glDeleteShader(shader)
                        shader = 0
                    }
                }
                return shader
            }
        }
    }

    /**
     * Completes when the first video frame is latched on the GL thread.
     */
    val videoReady: CompletableDeferred<Unit> = deferred()
    /**
     * Completes normally when the game-logo animation ends, or exceptionally on a renderer error.
     * The first completion wins, because CompletableDeferred ignores later ones.
     */
    val animationComplete: CompletableDeferred<Unit> = deferred()

    /**
     * Logo frame in screen coordinates. Setting an equal Rect does nothing; any other value is
     * converted against the current view size. Before layout the size is 0, so the conversion
     * waits for onSizeChanged.
     */
    var idLogoFrameOnScreen: Rect = Rect()
        set(frame) {
            if (field == frame) {
                return
            }
            field = frame
            updateIdLogoRect(width, height)
        }

    /**
     * Same as idLogoFrameOnScreen, but for the game logo's target frame.
     */
    var gameLogoFrameOnScreen: Rect = Rect()
        set(frame) {
            if (field == frame) {
                return
            }
            field = frame
            updateGameLogoRect(width, height)
        }

    /**
     * Built before init runs, so the listeners below can attach to it.
     */
    private val renderer = VideoRender(mediaPlayer, "AppIcon_$game.png")

    init {

        // Video dimensions feed the cover calculation. Zero sizes fall back to a ratio of 1, and
        // an unchanged ratio skips relayout.
        mediaPlayer.setOnVideoSizeChangedListener { _, width, height ->
            val newAspectRatio = if (width > 0 && height > 0) width.toFloat() / height.toFloat() else 1f
            if (renderer.videoAspectRatio != newAspectRatio) {
                renderer.videoAspectRatio = newAspectRatio
                renderer.updateLayout()
            }
        }

        renderer.idLogoVideo.onVideoReady = { videoReady.complete(Unit) }
        renderer.onAnimationComplete = { animationComplete.complete(Unit) }
        // Logs the error and fails animationComplete.
        renderer.onError = object : (Exception) -> Unit {
            override fun invoke(e: Exception) {
                AppUtils.logException(TAG, "error: ${e.message}", e)
                animationComplete.completeExceptionally(e)
            }
        }

        // Sets up a GLES 2 context with an 8-bit alpha channel and an RGBA_8888 surface, so
        // cleared pixels stay see-through. The surface is placed on top of the window so it
        // overlays other views. GLSurfaceView requires these settings to come before setRenderer.
        setEGLContextClientVersion(2)
        setZOrderOnTop(true)
        setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        holder.setFormat(PixelFormat.RGBA_8888)

        setRenderer(renderer)
        // Clickable, so the view consumes touches instead of passing them to views beneath it.
        isClickable = true
    }

    /**
     * Turns the screen frame into a 0..1 rect relative to this view by subtracting the view's own
     * screen origin and dividing by its size. Example: a view at screen (0, 100) sized 1080×1920
     * and a frame at (440, 500) give left 0.407 and top 0.208. Layout is recomputed only when the
     * rect changes.
     */
    private fun updateIdLogoRect(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val surfaceFrame = getFrameOnScreen()
        val left = idLogoFrameOnScreen.left - surfaceFrame.left
        val top = idLogoFrameOnScreen.top - surfaceFrame.top
        val right = left + idLogoFrameOnScreen.width()
        val bottom = top + idLogoFrameOnScreen.height()
        val rect = RectF(left.toFloat() / width.toFloat(), top.toFloat() / height.toFloat(), right.toFloat() / width.toFloat(), bottom.toFloat() / height.toFloat())
        if (renderer.idLogoRect != rect) {
            renderer.idLogoRect = rect
            renderer.updateLayout()
        }
    }

    /**
     * Same conversion as updateIdLogoRect, applied to the game logo frame.
     */
    private fun updateGameLogoRect(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        val surfaceFrame = getFrameOnScreen()
        val left = gameLogoFrameOnScreen.left - surfaceFrame.left
        val top = gameLogoFrameOnScreen.top - surfaceFrame.top
        val right = left + gameLogoFrameOnScreen.width()
        val bottom = top + gameLogoFrameOnScreen.height()
        val rect = RectF(left.toFloat() / width.toFloat(), top.toFloat() / height.toFloat(), right.toFloat() / width.toFloat(), bottom.toFloat() / height.toFloat())
        if (renderer.gameLogoRect != rect) {
            renderer.gameLogoRect = rect
            renderer.updateLayout()
        }
    }

    /**
     * Both rects are recomputed because their fractions depend on the view size.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        updateIdLogoRect(width, height)
        updateGameLogoRect(width, height)
    }

    /**
     * Stops drawing the video and starts the 800 ms game-logo animation from the current
     * extrapolated position. Until this is called, animationStartPosition stays at Float.MAX_VALUE
     * and gameLogoProgress stays at 0.
     */
    fun onVideoComplete() {
        renderer.idLogoVideo.videoComplete = true
        renderer.animationStartPosition = renderer.idLogoVideo.getVideoPosition()
    }

    companion object {
        private const val TAG = "NewGameAnimationView"
    }
}

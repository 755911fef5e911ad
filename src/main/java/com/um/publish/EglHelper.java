/*
 * Sets up an EGL display, config and OpenGL ES 2 context, drawing either into a window surface
 * from a SurfaceHolder or into an offscreen pbuffer. The constructor binds a pbuffer so GL strings
 * can be queried. It marks the helper ready only when the context exists and non-power-of-two
 * textures are supported. resize rebuilds the drawing surface and sets surfaceReady only when
 * binding it succeeds. release tears everything down and leaves the helper unusable.
 */
package com.um.publish;

import android.graphics.Rect;
import android.opengl.EGL14;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

final class EglHelper {

	private EGL10		egl			= null;
	private EGLDisplay 	display 	= null;
	private EGLSurface 	surface		= null;
	private EGLConfig 	config		= null;
	private EGLContext	context 	= null;
	
	/* OpenGL接口 */
	private GL10 		gl		= null;
	
	private int			width 		= 0;
	private int			height		= 0;
	private boolean		windowMode 	= false;
	private boolean		ready 		= false;
	private boolean 	surfaceReady = false;

	private int[]	configAttribs =	{
		EGL10.EGL_SURFACE_TYPE,	EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT,	/* 使用窗口缓冲 */
		EGL10.EGL_RENDERABLE_TYPE, 4,			/* GLES2.0 */
		EGL10.EGL_RED_SIZE, 		8, 			/* 缓冲中红色位数 */
		EGL10.EGL_GREEN_SIZE, 		8, 			/* 缓冲中绿色位数 */
		EGL10.EGL_BLUE_SIZE, 		8, 			/* 缓冲中蓝色位数 */
		EGL10.EGL_ALPHA_SIZE,		8,			/* 缓冲中透明度位数 */
	    EGL10.EGL_NONE
	} ;
	
	private int[]	contextAttribs = {
	    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, 
	    EGL14.EGL_NONE 
	};
		
	public EglHelper(FilterRenderer owner, SurfaceHolder holder, int w, int h) {
		windowMode = (holder != null);
		
		egl		= (EGL10) EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		
		/* 非窗口模式时使用离屏缓冲 */
		if (!windowMode) {
			// Index 1 is the value paired with EGL_SURFACE_TYPE; the array belongs to this
			// instance, so only this helper's config is narrowed to pbuffer.
			configAttribs[1] = EGL10.EGL_PBUFFER_BIT;
		}
		EGLConfig[] cfgs = new EGLConfig[1];
		// Only the first matching config is requested and used.
		egl.eglChooseConfig(display, configAttribs, cfgs, 1, new int[1]);
		config = cfgs[0];
		
		/* 创建OpenGL的上下文 */
		context	= egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
		
		/* 设置要渲染的目标尺寸 */
		width	= w;
		height	= h;
		
		/* 为离屏渲染创建表面 */
		int[] attribs = { 
			EGL10.EGL_WIDTH, 	width, 
			EGL10.EGL_HEIGHT, 	height, 
			EGL10.EGL_NONE 
		};
		// This pbuffer is bound even in window mode, so the GL string queries below have a current
		// context.
		surface = egl.eglCreatePbufferSurface(display, config, attribs);
		
		/* 绑定上下文 */
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(display, surface, surface, context);
		}
		
		/* 获取OpenGL上下文 */
		gl =(GL10) context.getGL();
		
		/* 检测是否支持NPOT纹理渲染 */
		String vendor 		= gl.glGetString(GL10.GL_RENDERER);
		String extensions 	= gl.glGetString(GL10.GL_EXTENSIONS);
		// The renderer string, held in vendor, is checked for NVIDIA as an alternative to the two
		// NPOT extensions. Without one of the three, ready stays false and resize does nothing.
		boolean npotSupport = extensions.contains("GL_OES_texture_npot")
							|| extensions.contains("GL_IMG_texture_npot")
							|| vendor.contains("NVIDIA") ;
		if (context != null && context != EGL10.EGL_NO_CONTEXT && npotSupport) {
			ready	= true;
		}
	}
	
	/* 初始化并设置OpenGL绘制表面大小 */
	public final void resize(SurfaceHolder holder, int w, int h) 
	{
		if (!ready || windowMode && holder == null) {
			return;
		}
		
		/* 未发生宽高改变，则不用重新创建屏幕窗口 */
		if (!windowMode && w == width && h == height) {
			return;
		}
		
		/* 外部指定为0，需要从系统获取宽高 */
		if (holder != null && (w == 0 || h == 0)) {
			// The size is read from the surface frame without locking a canvas, so the surface
			// stays free for an EGL window surface.
			Rect   frame = holder.getSurfaceFrame();
			
			w = frame.width();
			h = frame.height();
		}
		
		width	= w;
		height	= h;
		
		/* 删除之前的绘制表面 */
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			// The context is unbound first, so the old surface is no longer current when it is
			// destroyed.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			surface	 = null;
		}
		surfaceReady = false;
		
		/* 窗口缓冲时，创建新的窗口绘制表面对象 */
		if (windowMode) {
			surface	= egl.eglCreateWindowSurface(display, config, holder, null);
		} else {
			int[] attribs = { 
				EGL10.EGL_WIDTH, 	width, 
				EGL10.EGL_HEIGHT, 	height, 
				EGL10.EGL_NONE 
			};
			surface	= egl.eglCreatePbufferSurface(display, config, attribs);
		}
		
		/* 绑定上下文，成功后才可使用绘制表面 */
		if (surface != null && surface != EGL10.EGL_NO_SURFACE
				&& egl.eglMakeCurrent(display, surface, surface, context)) {
			// surfaceReady becomes true only when both creation and binding succeed.
			gl = (GL10) context.getGL();
			surfaceReady = true;
		} else {
			surfaceReady = false;
		}
	}
	
	/* 检测当前绘制表面是否创建成功 */
	public final boolean isSurfaceReady() {
		return surfaceReady;
	}
	
	/* 释放OpenGL相关资源 */
	public final void release() {
		// Unbinds, frees the context and surface, then terminates the display; the cleared flags
		// make later resize calls return at once.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

		if (context != null && context != EGL10.EGL_NO_CONTEXT) {
			egl.eglDestroyContext(display, context);
			context = null;
		}

		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglDestroySurface(display, surface);
			surface = null;
		}

		if (display != null && display != EGL10.EGL_NO_DISPLAY) {
			egl.eglTerminate(display);
			display = null;
		}

		windowMode		= false;
		ready = false;
		surfaceReady	= false;
	}
}

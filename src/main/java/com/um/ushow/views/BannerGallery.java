/*
 * Horizontal paging container for banner images: children sit side by side, each as wide as the
 * container, and the view scrolls a page at a time. Touches pass through dispatchTouchEvent, which
 * decides when the parent may take the gesture, then onTouchEvent, which feeds a GestureDetector
 * whose callbacks drag, fling or tap. Every page change goes through scrollToPage, which starts
 * the shared Scroller that computeScroll then steps frame by frame. Page index and autoplay flags
 * live on the ScrollBanner and are shared with BannerHandler and BannerTimerTask.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

class BannerGallery extends ViewGroup implements GestureDetector.OnGestureListener {
	/** 滚动条 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	/**
	 * Mirrors banner.currentIndex; scrollToPage keeps both in step.
	 */
	private int currentIndex;
	/**
	 * x of the last DOWN or UP, used on MOVE to tell which way the finger is going.
	 */
	private float lastX;
	final ScrollBanner banner;
	
	/** 图片滚动容器，ViewGroup */
	public BannerGallery(ScrollBanner banner, Context context, AttributeSet attrs, BannerListener imageLoader) {
		super(context, attrs);
		this.banner = banner;
		gestureDetector.setIsLongpressEnabled(false);// 关闭长按监听
		banner.scroller = new Scroller(context);// 初始化滚动条
	}
	
	/** 滚动到指定广告 */
	public void scrollToPage(int page) {
		if (banner.imageViews != null) {
			// Out-of-range pages, such as those onFling produces past either end, are clamped here
			// and written back to both indexes.
			if (page < 0) {
				page = 0;
			} else if (page >= banner.itemCount) {
				page = banner.itemCount - 1;
			}
			
			// Distance from the current offset to the target page's left edge; the duration is 3
			// ms per pixel, so one 720-px page takes 2160 ms.
			int distance = page * banner.itemWidth - getScrollX();
			banner.scroller.startScroll(getScrollX(), 0, distance, 0, Math.abs(distance) * 3);
			invalidate();
			// isEnabled records the direction of travel, which BannerHandler then uses as the
			// autoplay direction.
			if (distance > 0) {
				banner.isEnabled = true;
			} else {
				banner.isEnabled = false;
			}
			currentIndex = page;
			banner.currentIndex = page;
			banner.highlightDot(currentIndex);
		}
	}
	
	// 用于computeScroll计算
	@Override
	public void computeScroll() {
		// 如果返回true，表示动画还没有结束
		if (banner.scroller.computeScrollOffset()) {
			// 产生了动画效果，每次滚动一点
			scrollTo(banner.scroller.getCurrX(), banner.scroller.getCurrY());
			postInvalidate(); // 刷新View，会调用computeScroll方法，从而形成一个不断的循环，直到滚动停止
		}
	}
	
	// 根据手指滑动方向决定是否允许父容器拦截
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every event first, even ones this view later ignores.
		if (banner.imageLoader != null) {
			banner.imageLoader.onTouch(ev);
		}
		// Claiming the gesture on DOWN stops a scrolling parent from intercepting a horizontal
		// drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 按下时
			lastX = ev.getX();
			// 禁止父结点拦截自己的TouchEvent事件
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 手指抬起时
			lastX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		
		// 到达首尾页时允许父容器拦截
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !banner.cancelled) {
			float moveX;
			moveX = ev.getX() - lastX;
			
			// Dragging right on the first page or left on the last hands the gesture back to the
			// parent.
			if ((currentIndex == 0 && moveX > 0)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else if (currentIndex == banner.itemCount - 1 && moveX < 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	// 按向下时
	@Override
	public boolean onDown(MotionEvent e) {
		// Saves the scroll offset at touch-down into banner.visibleCount; returning true makes the
		// DOWN count as consumed, so this view receives the rest of the gesture.
		banner.visibleCount = getScrollX();
		return true;
	}
	
	// 滑动抬起时
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) < Math.abs(velocityY)) {
			// A mostly vertical fling is not consumed, so onTouchEvent snaps to the nearest page.
			return false;
		}
		// A positive velocityX means the finger moved right, so the previous page is shown.
		if (velocityX > 0) {
			currentIndex--;
		} else {
			currentIndex++;
		}
		
		scrollToPage(currentIndex);
		return true;
	}
	
	// 横向依次排列子视图
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when the layout changed; GONE children take no space.
		if (changed) {
			int childLeft = 0;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}
	
	@Override
	public void onLongPress(MotionEvent e) {/** 未实现 */}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获取容器的宽度值
		int wMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
		// 以相同规格测量子视图
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Each child gets the container's own specs, so a page is as wide as the gallery.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the current page's offset, so a size change keeps the same page in view.
		scrollTo(banner.currentIndex * banner.itemWidth, 0);
	}
	
	// 滑动时
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Unless cancelled, a drag beyond the first or last page is refused.
		if (!banner.cancelled) {
			// 首页不能继续向右滑，末页不能继续向左滑
			if ((currentIndex == 0 && e1.getX() < e2.getX()) || (currentIndex == banner.itemCount - 1 && e1.getX() > e2.getX())) {
				return false;
			}
		}
		// distanceX is the previous x minus the current x, so moving the finger left increases the
		// scroll offset.
		scrollBy((int) distanceX, 0);
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {/** 未实现 */}
	// 页图片点击时
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Guards against an index past the end of items.
		if (banner.items != null && banner.items.size() > 0 && banner.items.size() > currentIndex) {
			BannerItem item = (BannerItem) banner.items.get(currentIndex);
			if (item != null && banner.imageLoader != null) {
				banner.imageLoader.onItemClick(item.linkUrl);
			}
		}
		// Returning false leaves the tap unconsumed, so onTouchEvent also snaps to the nearest
		// page.
		return false;
	}
	
	// 触摸时
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A touch stops autoplay and halts any running scroll, so dragging starts from the
			// current offset.
			banner.autoPlay = false;
			if (!banner.scroller.isFinished()) {
				banner.scroller.abortAnimation();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			banner.autoPlay = true;
			// paused makes BannerTimerTask skip the first tick after release.
			banner.paused = true;
		}
		
		boolean consumed = gestureDetector.onTouchEvent(event);
		if (!consumed && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// Rounds the offset to the nearest page: with itemWidth 720, scrollX 1100 gives
			// (1100+360)/720 = 2 and 1000 gives 1.
			int page = (getScrollX() + banner.itemWidth / 2) / banner.itemWidth;
			scrollToPage(page);
		}
		return consumed;
	}
	
}

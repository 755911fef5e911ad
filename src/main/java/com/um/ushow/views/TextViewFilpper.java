/*
 * ViewFlipper that shows a list of strings across two TextView children, after splitting each
 * string into pieces that fit the first child's width. setTexts rebuilds the piece array and fills
 * the children with the first two pieces. It starts flipping only when there is more than one
 * piece. showNext then writes the next piece into the hidden child before each flip, wrapping back
 * to the start. Attach and detach manage visibility and drop the pieces.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

// 播报字符滚动
public class TextViewFilpper extends ViewFlipper {
    /** 播报字符 */
    private String[] texts;
    /** 播报字符串数组索引 */
    private int textIndex;
    private TextView firstTextView;
    private TextView secondTextView;
    
    public TextViewFilpper(Context context)
    {
        super(context);
    }

    public TextViewFilpper(Context context,AttributeSet attrs)
    {
        super(context, attrs);
    }
   
    public void setTexts(String[] texts)
    {
        // 停止当前文本的滚动
        stopFlipping();    
        // The layout must supply at least two TextView children.
        firstTextView = (TextView)getChildAt(0);
        secondTextView = (TextView)getChildAt(1);
        // 判断当前text是否为空
        if(null!=texts)
        {
            // 进行分行处理
            int width=firstTextView.getWidth();
            TextPaint paint=new TextPaint(Paint.ANTI_ALIAS_FLAG);           
            paint.density=getResources().getDisplayMetrics().density;
            paint.setTextSize(firstTextView.getTextSize());
            ArrayList<String> list=new ArrayList<String>();
            for(int i=0;i<texts.length;i++)
            {               
                String message=texts[i];
                while(true)
                {
                    // 按控件宽度截出一行，剩余部分继续分割
                    int num=paint.breakText(message,Boolean.TRUE.booleanValue(),width,null);
                    // A message is cut while breakText fits fewer characters than remain; the
                    // remainder is added whole. If 10 characters fit, a 25-character message
                    // becomes pieces of 10, 10 and 5.
                    if(num>0&&num<message.length())
                    {
                        list.add(message.substring(0,num));
                        message=message.substring(num,message.length());
                    }
                    else
                    {
                        break;
                    }
                }
                list.add(message);
            }
            // An empty input array yields no pieces and leaves the earlier pieces in place.
            if(list.size()>0)
            {
                this.texts=new String[list.size()];
                for(int i=0;i<list.size();i++)
                {
                    this.texts[i]=(String)list.get(i);
                }           
            }              
            if(null!=this.texts&&this.texts.length>0)
            {
                textIndex=0;
                firstTextView.setText(this.texts[0]);
                if(this.texts.length>1)
                {
                    secondTextView.setText(this.texts[1]);
                }
            }
            // 设置默认第一行显示
            setDisplayedChild(0);
            if(getVisibility()!=View.VISIBLE)
            {
                // The parent is shown too, because this view or its parent may have been hidden
                // while it had nothing to show.
                setVisibility(View.VISIBLE);
                ((View)getParent()).setVisibility(View.VISIBLE);
            }
            // 判断行数是否大于1，如果大于，显示之后再次滚动
            if(null!=this.texts&&this.texts.length>1)
            {
                startFlipping();
            }
        }
        else
        {
            firstTextView.setText("");
            secondTextView.setText("");
            this.texts=null;
        }
        
    }

    @Override
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	detached = Boolean.FALSE;
    	// With no pieces the view stays hidden and still until setTexts supplies some.
    	if (texts == null || texts.length == 0) {
    		stopFlipping();
    		setVisibility(View.INVISIBLE);
    	}
    }

	//页面销毁标识
	boolean detached = Boolean.FALSE;
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = Boolean.TRUE;
		// After detaching, showNext only flips and no longer changes text.
		texts=null;
	}

    @Override
    public void showNext() {
		if(texts!=null&&firstTextView!=null){
			textIndex++;
	        if(textIndex>=texts.length){
	        	textIndex=0;
	        }        
	        int screen=getDisplayedChild();
	        TextView view=firstTextView;
	        // While child 1 is on screen the first view is refilled, and otherwise the second, so
	        // the incoming child always holds the next piece.
	        if(screen!=1){
	        	view=secondTextView;
	        }
	        view.setText(texts[textIndex]);
		}     
		super.showNext();    
	}
}

package com.fennotia.games.ThreeDLib;

import android.graphics.Paint;

import com.fennotia.games.Actions.ActionMessage;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws short on-screen messages through a LabelMaker texture. The constructor sizes the label
 * bitmap from the screen width, works out how many characters per line and how many lines fit, and
 * preloads two labels. showMessage word-wraps a string into label lines. It replaces the current
 * message only when the priority and action rules allow it. draw paints the lines one under
 * another and counts down the display time, hiding the message when that time runs out. After
 * shutdown, showMessage returns false and draw does nothing.
 */
public class TextManager
{
   private GL10 gl;
   protected float _width = 32;
   protected float _height = 32;
   protected int _messageX = 32;
   protected int _messageY = 32;

   protected LabelMaker mRunTimeLabels = null;
   /**
    * Label ids returned by LabelMaker.add, one per wrapped line, kept in top-to-bottom order.
    */
   protected Vector<Integer> mLabelMessages = new Vector<Integer>();
   
   int mMaxMessageLineLength = 10;
   int mMaxMessageLines = 3;

   /**
    * Not reset when a message expires; the !bDisplayMessage clause in showMessage lets any message
    * through once nothing is showing.
    */
   int mCurrentPriority = 0;

   protected Paint textFont = null;
   protected boolean bDisplayMessage = false;
   protected long messageDisplayTime = 0;
   protected long mMessageLastTime = 0;
   
   private ActionMessage mCurrentAction = null;

   public void shutdown()
   {
      if(mRunTimeLabels != null)
      {
         mRunTimeLabels.shutdown(gl);
         mRunTimeLabels = null;
      }
   }

   /**
    * With a null GL nothing is set up and mRunTimeLabels stays null, so every showMessage call
    * returns false.
    */
   public TextManager(GL10 _gl, Paint _textFont, float width, float height, int messageX, int messageY)
   {
      if(_gl != null)
      {
         gl = _gl;
         
         _messageX = messageX;
         _messageY = messageY;

         textFont = _textFont;  
         
        _width = width; 
        _height = height;

         // determine the required size of the label maker
         int bitmapWidth = 256;
         // Bitmap width doubles until it holds two thirds of the width; for example, width 800
         // gives 533, so 256 becomes 512 and then 1024.
         int runnerWidth = (int)(_width * 0.6667f);
         while(runnerWidth > bitmapWidth)
            bitmapWidth *= 2;

         int bitmapHeight = 128;
         // Also derived from the width: 800 / 4 = 200, so the height grows from 128 to 256.
         int runnerHeight = (int)(_width * 1.0f / 4.0f);
         while(runnerHeight > bitmapHeight)
            bitmapHeight *= 2;

         mRunTimeLabels = new LabelMaker(false, bitmapWidth, bitmapHeight);
         
         // For example, text size 20 and runner width 533 give 1066 / 20 = 53 characters per line;
         // a runner height of 200 gives 400 / 100 = 4 lines.
         mMaxMessageLineLength = (int)((2.0f * runnerWidth) / textFont.getTextSize());
         mMaxMessageLines = (int)((2.0f * runnerHeight) / (textFont.getTextSize() *5.0f));

         mLabelMessages.clear();
         mRunTimeLabels.initialize(gl);
         mRunTimeLabels.beginAdding(gl);
         mLabelMessages.add(mRunTimeLabels.add(gl, "DEFAULT", textFont));
         mLabelMessages.add(mRunTimeLabels.add(gl, "TEXT", textFont));
         mRunTimeLabels.endAdding(gl);
         bDisplayMessage = false;
      }
   }

   public boolean showMessage(String _message, int _priority, ActionMessage _action)
   {
      boolean messageShown = true;

      if(mRunTimeLabels != null)
      {
         // Accepted if the priority is at least the current one and the action differs or is null,
         // or if nothing is showing. An equal-priority repeat of the same non-null action is
         // refused while shown.
         if((_priority >= mCurrentPriority && ((mCurrentAction != _action) || (_action == null))) || !bDisplayMessage)
         {
            
            mCurrentAction = _action;
            
            mCurrentPriority = _priority;
            bDisplayMessage = false;

            mRunTimeLabels.beginAdding(gl);
            mLabelMessages.clear();
            
            // clip message to number of lines, and split on spaces or after maxline characters
            int startChar = 0;
            int endChar = 0;
            
            // Leftover text goes into one final label, which can be longer than a line. Example
            // with length 10 and "hello big wide world": the break at 10 walks back to the space
            // at 9, giving "hello big" and "wide world".
            while((startChar + mMaxMessageLineLength < _message.length()) && (mLabelMessages.size() < mMaxMessageLines))
            {
               // determine end char
               endChar = startChar + mMaxMessageLineLength;
               
               // search backwards to correct break point
               while((_message.charAt(endChar) != ' ') && (endChar > startChar))
                  endChar--;
               
               // if we reached start, take full line
               if(endChar <= startChar)
                  endChar = startChar + mMaxMessageLineLength;
               
               mLabelMessages.add(mRunTimeLabels.add(gl, _message.substring(startChar, endChar), textFont));
               // A break at a space skips the space; a forced break loses no character.
               startChar = (_message.charAt(endChar) == ' ') ? endChar + 1 : endChar;
            }

            mLabelMessages.add(mRunTimeLabels.add(gl, _message.substring(startChar), textFont));
            mRunTimeLabels.endAdding(gl);

            // Duration grows with length: 20 characters give 200 units, which draw counts down by
            // its time multiplier.
            messageDisplayTime = (_message.length() * 5) + 100;
            bDisplayMessage = true;
         }
         else
         {
            // meesage not shown
            messageShown = false;
         }
      }
      else
      {
         // no labels available, message not shown
         messageShown = false;
      }
      return  messageShown;
   }

   public void draw(float _timeMultiplier)
   {
      if(bDisplayMessage && mRunTimeLabels != null)
      {
         // Each line is drawn 1.5 text heights below the previous one, so line i sits at _messageY
         // minus i times 1.5 times the text size.
         mRunTimeLabels.beginDrawing(gl, _width, _height);
         
         // draw all the labels
         for(int i = 0; i < mLabelMessages.size(); i++)
            mRunTimeLabels.draw(gl, _messageX, (_messageY - (int)((i * textFont.getTextSize()) * 1.5f)), mLabelMessages.get(i));
         
         mRunTimeLabels.endDrawing(gl);

         // Compound assignment truncates back to long; with a multiplier of 16 a 200-unit message
         // lasts 13 draws (200 falls to 8 and then to -8).
         messageDisplayTime -= _timeMultiplier;
         if(messageDisplayTime < 0)
            bDisplayMessage = false;
      }
   }
}

/*
 * Receives VideoView's default scale value after a scale key press.
 */
package hdp.widget;

public abstract interface ScaleChangeListener  
{
   public abstract void onScaleChanged(int scale);
}

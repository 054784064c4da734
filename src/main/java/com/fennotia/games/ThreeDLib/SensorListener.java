package com.fennotia.games.ThreeDLib;

/**
 * Interface to define what methods must be provided to handle sensor events
*/
public interface SensorListener
{
   /**
    * Receives pitch, roll and yaw whenever the reported orientation changes.
    */
   public void onOrientationChanged(float pitch, float roll, float yaw);
   public void onRightUp();
   public void onLeftUp();
   public void onTopUp();
   public void onBottomUp();
}

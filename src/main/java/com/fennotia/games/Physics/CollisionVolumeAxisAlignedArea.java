/*
 * Axis-aligned box defined by min and max corners, with a centre recomputed by updateCentre after
 * every corner change. setPosition rebuilds the current corners by offsetting the original
 * corners, so repeated moves do not accumulate. setMin and setMax change only the current corners,
 * and the next setPosition undoes them. Tests compare per-axis extents against a point, another
 * box or a sphere.
 */
package com.fennotia.games.Physics;

public class CollisionVolumeAxisAlignedArea extends CollisionVolume {
	public boolean mbEnabled = true;
	public Vector3 mOriginalMinArea = new Vector3(), mOriginalMaxArea = new Vector3();
	public Vector3 mCentre = new Vector3();
	public Vector3 mMinArea = new Vector3();
	public Vector3	mMaxArea = new Vector3();
	
	
	public CollisionVolumeAxisAlignedArea()
	{
		mMinArea = new Vector3(-1,-1,0);
		mMaxArea = new Vector3(1,1,1);
		// The original and current corners start as the same objects; setPosition later replaces
		// the current ones with new vectors, so the originals stay as they were.
		mOriginalMinArea = mMinArea;
		mOriginalMaxArea = mMaxArea;
		collisionVolumetype = VolumeType.AxisAlignedBox;
		updateCentre();
	}
	
	public CollisionVolumeAxisAlignedArea(Vector3 _min, Vector3 _max)
	{
		mOriginalMinArea = _min;
		mOriginalMaxArea = _max;
		mMinArea = _min;
		mMaxArea = _max;
		collisionVolumetype = VolumeType.AxisAlignedBox;
		updateCentre();
	}
	
	public void setPosition(Vector3 _position) {
		mMaxArea = mOriginalMaxArea.Plus(_position);
		mMinArea = mOriginalMinArea.Plus(_position);
		updateCentre();
	}
	
	public void setMax(Vector3 _max) {
		mMaxArea = _max;
		updateCentre();
	}
	
	public void setMin(Vector3 _min) {
		mMinArea = _min;
		updateCentre();
	}
	
	@Override
	public Vector3 getCentre() {
		return mCentre;
	}
	
	public void updateCentre() {
		// Centre is min plus half the span: min (-1,-1,0) and max (1,1,1) give (0,0,0.5).
		mCentre = mMinArea.Plus(mMaxArea.Minus(mMinArea).Times(0.5f));
	}
	
	public float getAltitude() {
		return mMinArea.z;
	}
	
	public float getSize() {
		return mMaxArea.distance(mMinArea);
	}
	
	public float getSizeSquared() {
		return mMinArea.distanceSquared(mMaxArea);
	}
	
	// test to see if the supplied vector is within the area;
	public boolean testCollision(Vector3 _testObject) {
		return (_testObject.x >= mMinArea.x
				&& _testObject.x <= mMaxArea.x
				&& _testObject.y >= mMinArea.y
				&& _testObject.y <= mMaxArea.y
				&& _testObject.z >= mMinArea.z
				&& _testObject.z <= mMaxArea.z);
	}
	
	public boolean testCollision(CollisionVolumeAxisAlignedArea _testObject) {
		// Boxes overlap unless one lies wholly beyond the other on some axis; the comparisons are
		// strict, so shared faces count as overlap.
		return !(mMaxArea.x 	< 	_testObject.mMinArea.x
				|| mMinArea.x 	> 	_testObject.mMaxArea.x
				|| mMaxArea.y 	< 	_testObject.mMinArea.y
				|| mMinArea.y 	> 	_testObject.mMaxArea.y
				|| mMaxArea.z 	< 	_testObject.mMinArea.z
				|| mMinArea.z 	> 	_testObject.mMaxArea.z);
	}
	
	public boolean testCollision(CollisionVolumeSphere _testObject) {
		// Treats the sphere as its bounding cube; touching on x or y counts as no hit, while
		// touching on z counts as a hit.
		return !(_testObject.mCentre.x + _testObject.mRadius <= 	mMinArea.x
				|| _testObject.mCentre.x - _testObject.mRadius 	>= 	mMaxArea.x
				|| _testObject.mCentre.y + _testObject.mRadius 	<= 	mMinArea.y
				|| _testObject.mCentre.y - _testObject.mRadius 	>= 	mMaxArea.y
				|| _testObject.mCentre.z + _testObject.mRadius 	< 	mMinArea.z
				|| _testObject.mCentre.z - _testObject.mRadius 	> 	mMaxArea.z);
	}
	
	/**
	 * Pulls x and y into the box by changing the argument in place and returning it; z is left as
	 * it is.
	 */
	public Vector3 clamp(Vector3 _toBeClamped) {
		
		
		if (_toBeClamped.x > mMaxArea.x)
			_toBeClamped.x = mMaxArea.x;
		else if (_toBeClamped.x < mMinArea.x)
			_toBeClamped.x = mMinArea.x;
		
		if (_toBeClamped.y > mMaxArea.y)
			_toBeClamped.y = mMaxArea.y;
		else if (_toBeClamped.y < mMinArea.y)
			_toBeClamped.y = mMinArea.y;
		
		return _toBeClamped;
	}

}

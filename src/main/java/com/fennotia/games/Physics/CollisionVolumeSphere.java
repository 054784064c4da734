/*
 * Sphere volume whose centre follows the owner's position plus a fixed offset and whose radius
 * follows the scale. Its tests compare squared distances, so no square root is taken. Box tests
 * are handed to the box's own sphere test, so both directions give the same answer.
 */
package com.fennotia.games.Physics;

public class CollisionVolumeSphere extends CollisionVolume {
	
	Vector3 mCentre = null;
	Vector3 mOffset = null;
	float mRadius;
	
	float mUnscaledRadius = 1.0f;
	
	public CollisionVolumeSphere()
	{
		mCentre = new Vector3();
		mOffset = new Vector3();
		mRadius = 1.0f;
		mUnscaledRadius = mRadius;
		collisionVolumetype = VolumeType.Sphere;
	}
	
	public CollisionVolumeSphere(Vector3 _centre, float _radius)
	{
		mCentre = _centre;
		mOffset = _centre;
		mRadius = _radius;
		mUnscaledRadius = mRadius;
		collisionVolumetype = VolumeType.Sphere;
	}
	
	
	public Vector3 getCentre()
	{
		return mCentre;
	}
	
	public void setScale(float _scale) {
		super.setScale(_scale);
		// Scaling always starts from the unscaled radius, so repeated calls do not compound:
		// radius 2 with scale 1.5 gives 3 every time.
		mRadius = mUnscaledRadius * _scale;
	}
	
	@Override
	public float getSize() {
		return mRadius * 2.0f;
	}
	
	@Override
	public float getSizeSquared() {
		return mRadius * 2.0f * (mRadius * 2.0f);
	}
	
	@Override
	public float getAltitude() {
		return mCentre.z - mRadius;
	}
	
	@Override
	public void setPosition(Vector3 _position) {
		mCentre = _position.Plus(mOffset);
	}
	
	
	@Override
	public boolean testCollision(Vector3 _testObject) {
		return _testObject.distanceSquared(mCentre) < mRadius * mRadius;
	}
	
	@Override
	public boolean testCollision(CollisionVolumeAxisAlignedArea _testObject) {
		return _testObject.testCollision(this);
	}

	@Override
	public boolean testCollision(CollisionVolumeSphere _testObject) {
		// Spheres hit when the centre distance is below the sum of the radii; exactly touching
		// counts as no hit.
		return mCentre.distanceSquared(_testObject.mCentre) < ((_testObject.mRadius + mRadius) * (_testObject.mRadius + mRadius));
	}
}

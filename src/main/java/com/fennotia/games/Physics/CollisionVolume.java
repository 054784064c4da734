/*
 * Base of the collision volumes: it holds a type tag and a scale, and its defaults report zero
 * size, a centre at the origin and no collision. Subclasses override the per-shape tests, and
 * testCollision(CollisionVolume) reads the other volume's tag to pick the overload for its
 * concrete type.
 */
package com.fennotia.games.Physics;

public class CollisionVolume {
	
	public enum VolumeType {None, Point, Sphere, AxisAlignedBox};
	public VolumeType collisionVolumetype = VolumeType.None;
	
	private float mScale = 1.0f;
	
	public float getSize() {
		return 0.0f;
	}
	
	public float getSizeSquared() {
		return 0.0f;
	}
	
	public float getAltitude() {
		return 0.0f;
	}
	
	public Vector3 getCentre() {
		return new Vector3(0.0f, 0.0f, 0.0f);
	}
	
	public void setPosition(Vector3 _position) {
	}
	
	public void setScale(float _scale) {
		mScale = _scale;
	}
	
	public float getScale() {
		return mScale;
	}
	
	public boolean testCollision(Vector3 _testObject) {
		return false;
	}
	
	public boolean testCollision(CollisionVolumeAxisAlignedArea _testObject) {
		return false;
	}
	
	public boolean testCollision(CollisionVolumeSphere _testObject) {
		return false;
	}
	
	public boolean testCollision(CollisionVolume _testObject) {
		
		boolean collision = false;
		
		// A Point or None tag matches no case, so the result stays false.
		switch (_testObject.collisionVolumetype) {
		case Sphere:
			collision = testCollision((CollisionVolumeSphere)_testObject);
			break;
		case AxisAlignedBox:
			collision = testCollision((CollisionVolumeAxisAlignedArea)_testObject);
			break;
		}
		
		return collision;
	}

	
}

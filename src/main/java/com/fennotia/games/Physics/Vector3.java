/*
 * Mutable 3D float vector with public components. Plus, Minus, Times, DividedBy and normalise
 * return new vectors, while set and the Equals forms change this one in place.
 */
package com.fennotia.games.Physics;

//holds a 3 dimensional vector

public class Vector3 
{
	public float x,y,z;
	
	public Vector3(float _x, float _y, float _z)
	{
		x = _x;
		y = _y;
		z = _z;
	}
	
	public Vector3(Vector3 _template)
	{
		x = _template.x;
		y = _template.y;
		z = _template.z;
	}
	
	public Vector3()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public void set(Vector3 incoming)
	{
		x = incoming.x;
		y = incoming.y;
		z = incoming.z;
	}
	
	/**
	 * Uses only the argument, not this vector; Cross and Dot likewise work only on their two
	 * arguments.
	 */
	public Vector3 absolute (Vector3 incoming)
	{
		return new Vector3(Math.abs(incoming.x), Math.abs(incoming.y), Math.abs(incoming.z));
	}
	
	public float distance(Vector3 otherPoint)
	{
		// Taking absolute values first does not change the result, because each component is
		// squared.
		Vector3 diff = absolute(Minus(otherPoint));
		return (float) Math.sqrt((diff.x * diff.x) + (diff.y * diff.y) + (diff.z * diff.z));
	}
	
	public float distanceSquared(Vector3 otherPoint) {
		Vector3 diff = absolute(Minus(otherPoint));
		return (diff.x * diff.x) + (diff.y * diff.y) + (diff.z * diff.z);
	}
	
	public float magnitude()
	{
		return (float) Math.sqrt(x*x + y*y + z*z);
	}
	
	public float magnitudeSquared()
	{
		return x*x + y*y + z*z;
	}
	
	
	public Vector3 Cross(Vector3 a, Vector3 b)
	{
		return new Vector3((a.y * b.z - a.z * b.y),  -(a.x * b.z - a.z * b.x),  (a.x * b.y - a.y * b.x));
	}
	
	public float Dot(Vector3 a, Vector3 b)
	{
		return ((a.x * b.x) + (a.y * b.y) + (a.z * b.z));
	}
	
	
	public boolean Compare(Vector3 comparison )
	{
		// Exact float equality, so values that differ only by rounding compare unequal.
		return (x == comparison.x && y == comparison.y && z == comparison.z);
	}


	public Vector3 Minus(Vector3 subtractive)
	{
		return new Vector3(x-subtractive.x, y-subtractive.y, z-subtractive.z);
	}
	
	public Vector3 Plus(Vector3 additive)
	{
		return new Vector3(x+additive.x, y+additive.y, z+additive.z);
	}
	
	public Vector3 DividedBy(Vector3 other) {
		return new Vector3(x / other.x, y / other.y, z / other.z);
	}
	
	public void PlusEquals(Vector3 additive)
	{
		x = x + additive.x;
		y = y + additive.y;
		z = z + additive.z;
	}
	
	public void MinusEquals(Vector3 other) {
		x = x - other.x;
		y = y - other.y;
		z = z - other.z;
	}
	
	public Vector3 Times(float scalar)
	{
		return new Vector3(x*scalar,y*scalar,z*scalar);
	}
	
	public void TimesEquals(float scalar)
	{
		x *= scalar;
		y *= scalar;
		z *= scalar;
	}
	
	public Vector3 DividedBy(float scalar)
	{
		return new Vector3(x / scalar,y / scalar,z / scalar);
	}
	
	
	public Vector3 normalise()
	{
		float mag = magnitude();
	
		// A zero-length vector returns the zero vector instead of dividing by zero.
		if (mag > 0)
			return new Vector3(x / mag,y / mag,z / mag);
		else 
			return new Vector3();
	}
	
	/**
	 * Brings each component into the range 0 to _threshold by adding or subtracting the threshold:
	 * with a threshold of 3, x = 7.5 becomes 4.5 and then 1.5, and x = -1 becomes 2. A value equal
	 * to the threshold is kept.
	 */
	public void WrapValues(float _threshold)
	{
		while (x > _threshold)
			x -= _threshold;
		
		while (x < 0)
			x += _threshold;
		
		
		while (y > _threshold)
			y -= _threshold;
		
		while (y < 0)
			y += _threshold;
		
		
		while (z > _threshold)
			z -= _threshold;
		
		while (z < 0)
			z += _threshold;
		
	}
}

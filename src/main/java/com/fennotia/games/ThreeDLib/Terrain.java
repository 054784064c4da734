package com.fennotia.games.ThreeDLib;

import android.content.Context;

import com.fennotia.games.Gfx.GfxTextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A single textured quad lying in the plane y = _posZ (-900), built once in the constructor.
 */
public class Terrain
{
   private static final String LOG_TAG = Terrain.class.getSimpleName();

   private Context mContext;
   private GL10 gl;
   private int mTextureID;
   /**
    * Degrees to radians, about pi / 180.
    */
   private double DEG_TO_RAD = 0.0174532925;
   float _posZ = -900;

   private float _width = 32;
   private float _height = 32;

   private FloatBuffer _vertexBuffer;
   private ShortBuffer _indexBuffer;
   private FloatBuffer _texBuffer;
   private int _nrOfVertices = 0;

   public Terrain(Context context, GL10 _gl)
   {
      mContext = context;
      gl = _gl;

      initialise();
   }

   public void Draw()
   {
      // full color
      gl.glColor4f(1, 1, 1, 1);

      // Set the modelview matrix
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      // Identity modelview: the quad is placed only by its vertex coordinates, not by any earlier
      // transform.
      gl.glLoadIdentity();

      // Bind the texture
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

      // enable the differentcapabilities
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffer);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texBuffer);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      // The colour array is off so the constant white above leaves the texture colours unchanged.
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

      // Draw the vertices as triangle strip
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, _nrOfVertices);


   }

   private void initialise()
   {
      // Enable the vertex and texture state
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      // generate the id
      int[] textures = new int[1];
      gl.glGenTextures(1, textures, 0);
      mTextureID = textures[0];

      gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
      // Without mipmaps the default minification filter leaves the texture incomplete.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

      // Use Android GLUtils to specify a two-dimensional texture image
      // from our bitmap

      GfxTextureManager.loadResource(mContext, R.drawable.icon);

      // FloatBuffers cannot be used to generate vertices. We place them in a
      // vertice array
      float ratio = _width / _height;
      // Half extents: tan(2.4 degrees) * -900 is about -37.7, times width/height (1 for 32x32).
      // Both are negative, so the signed corners below come out mirrored.
      float halfPlainWidth = (float)Math.tan(2.4 * DEG_TO_RAD) * ratio * _posZ;
      float halfPlainHeight = (float)Math.tan(2.4 * DEG_TO_RAD) * _posZ;

      // Order top left, top right, bottom left, bottom right lets the four-vertex triangle strip
      // in Draw cover the quad with two triangles.
      float coords[] =
      {
      // top left
         -halfPlainWidth, _posZ, -halfPlainHeight,
         // top right
         halfPlainWidth, _posZ, -halfPlainHeight,
         // bottom left
         -halfPlainWidth, _posZ, (halfPlainHeight),
         // bottom right
         halfPlainWidth, _posZ, (halfPlainHeight)
      };

      // three floats per vertex
      _nrOfVertices = coords.length / 3;

      // indices.
      short indices[] =
      {
      // There are two overlapping vertices
      // that need to be submitted
      // twice.
            0, 1, 3,
            0, 3, 2
      };

      // The recommended way of addressing
      // texels is specifying the value in a
      // coordinate system in the range 0->1
      // and let the texture engine extend
      // the range to texel space
      float texturecoords[] =
      {
         0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
      };

      // float is 4 bytes, therefore we multiply the number if vertices with
      // 4.
      ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
      // Direct buffers in native byte order, because GL reads these client arrays as raw memory.
      vbb.order(ByteOrder.nativeOrder());
      _vertexBuffer = vbb.asFloatBuffer();

      // short is 2 bytes, therefore we multiply the number if
      // vertices with 2.
      ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
      ibb.order(ByteOrder.nativeOrder());
      _indexBuffer = ibb.asShortBuffer();

      // float is 4 bytes, therefore we multiply the number of
      // texture coordinates with 4.
      ByteBuffer tbb = ByteBuffer.allocateDirect(texturecoords.length * 4);
      tbb.order(ByteOrder.nativeOrder());
      _texBuffer = tbb.asFloatBuffer();

      // Loading the vertexBuffer with the appropriate input data
      _vertexBuffer.put(coords);
      _indexBuffer.put(indices);
      _texBuffer.put(texturecoords);

      // Setting each Buffer
      _vertexBuffer.position(0);
      // Each put left its buffer positioned at the end; GL reads from the current position, so all
      // three are rewound.
      _indexBuffer.position(0);
      _texBuffer.position(0);
   }
}

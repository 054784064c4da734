/*
 * Parses an OBJ-style text resource into a textured GfxMesh and, as it goes, fills a Scene with
 * objects described by specially named groups. loadObj reads the file one line at a time and keeps
 * a current state, which each "g" line sets. Faces outside special groups are fan-triangulated
 * into the shared mesh data. Faces inside ITEM, PLAY_AREA, DOOR and CAMERA groups instead widen
 * axis-aligned bounds, and ITEM faces are also gathered as the item's own triangles. finaliseItem
 * turns each item's gathered triangles and bounds into a collision volume and a separate mesh;
 * loadObj calls it on each new group, on each "#ITEM#" line and at end of file. theScene must be
 * set before loading any file that uses these special groups or lines.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.util.Log;

import com.fennotia.games.Camera.Camera;
import com.fennotia.games.Camera.CameraLookat;
import com.fennotia.games.Camera.CameraOffset;
import com.fennotia.games.Camera.CameraPlayerShoulder;
import com.fennotia.games.Camera.CameraScroll;
import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Physics.CollisionVolumeAxisAlignedArea;
import com.fennotia.games.Physics.Vector3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Relies on the inherited v, vt, faceVert and faceVertTex lists and on splitToken. v holds three
 * floats per vertex and vt holds two per texture coordinate, and all the index arithmetic below
 * depends on those widths.
 */
public class ResourceLoaderScene extends ResourceLoader
{
    private static final String LOG_TAG = ResourceLoaderScene.class.getSimpleName();

    /**
     * Receives every camera, door, play area and item the file describes; it is dereferenced by
     * every special group and line, so null only works for files with plain geometry.
     */
    Scene theScene = null;

    /**
     * The item whose geometry is being gathered; it is non-null only between a matched "g ITEM_"
     * line and the next finaliseItem call.
     */
    PositionableObject newSceneBoundItem = null;
    /**
     * Running minimum and maximum over every vertex the current item's faces reference.
     */
    CollisionVolumeAxisAlignedArea newSceneBoundItemArea = null;
    /**
     * Triangle corners of the current item, three floats each, kept apart from the main mesh;
     * ItemFaceVertTex holds the matching two-float texture coordinates.
     */
    Vector<Float> ItemFaceVert = new Vector<Float>();
    Vector<Float> ItemFaceVertTex = new Vector<Float>();

    public ResourceLoaderScene(Context _context, GL10 _gl)
    {
        super(_context, _gl);
    }

    protected void onDestroy() {}

	/**
	 * Returns the mesh built from faces outside special groups, while adding scene objects to
	 * theScene as a side effect. Both texture ids are passed on to this mesh and to every item
	 * mesh.
	 */
	public GfxMesh loadObj(int resource, int _textureResourceID, int _textureId)
	{
        BufferedReader reader = null;
        GfxMesh retMesh = new GfxMesh(mContext, gl);
        retMesh.initialise(_textureResourceID, _textureId);

        // Starting at the last existing index means the increment made when a group adds an entry
        // lands on that new entry, so a scene that already has cameras, doors or play areas keeps
        // them and appends to them.
        int playAreaIndex = -1;
        int cameraIndex = -1;
        int doorIndex = -1;
        if (theScene != null)
        {
            playAreaIndex = theScene.mPlayAreas.size()-1;
            cameraIndex = theScene.Cameras.size()-1;
            doorIndex = theScene.mDoors.size()-1;
        }
        // Faces go to the main mesh until a group line says otherwise.
        eLoadState currentObject = eLoadState.Mesh;
        try
        {
            // If opening fails, the exception is swallowed and reader stays null, so the first
            // readLine below throws into the outer catch and no lines are parsed.
            InputStream instream = mContext.getResources().openRawResource(resource);
            reader = new BufferedReader(new InputStreamReader(instream));
        }
        catch (Exception e) { }
        try
        {
            Log.v(LOG_TAG, "loading obj file");
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.startsWith("v "))
                {
                    // Every component after "v" is stored, so the three-floats-per-vertex indexing
                    // assumes exactly x, y and z on each line; any extra value would shift every
                    // later vertex.
                    String[] tokens = line.split("[ ]+");
                    int c = tokens.length;
                    for (int i = 1; i < c; ++i)
                    {
                        this.v.add(Float.valueOf(tokens[i]));
                    }
                }
                else if (line.startsWith("vt "))
                {
                    String[] tokens = line.split("[ ]+");
                    // Only the first two components are kept, even when a third is present, so vt
                    // stays at two floats per coordinate as splitTokenToItem's index times two
                    // expects.
                    int c = 3;
                    for (int i = 1; i < c; ++i)
                    {
                        vt.add(Float.valueOf(tokens[i]));
                    }
                }
                else if (line.startsWith("f "))
                {
                    if (currentObject == eLoadState.Mesh)
                    {
                        String[] tokens = line.split("[ ]+");
                        int c = tokens.length;
                        // Triangulate the face as a fan around its first vertex
                        for (int i = 1; i < c-2; ++i)
                        {
                            // A quad "f 1 2 3 4" has five tokens, so i runs from 1 to 2 and emits
                            // the triangles (1,2,3) and (1,3,4).
                            splitToken(tokens[1]);
                            splitToken(tokens[i+1]);
                            splitToken(tokens[i+2]);
                        }
                    }
                    else if (currentObject == eLoadState.Item)
                    {
                        String[] tokens = line.split("[ ]+");
                        int c = tokens.length;
                        // Every corner of the face widens the item's bounds. Only the part before
                        // the first slash is used, as a 1-based vertex index.
                        for (int i = 1; i < c; ++i)
                        {
                            String[] indexGroup = tokens[i].split("[/]+");
                            // Short.valueOf limits indices to 32767; a larger or non-numeric index
                            // throws and ends the whole load through the outer catch.
                            Short index = Short.valueOf(indexGroup[0]);
                            float x = v.get((index-1)*3);
                            float y = v.get((index-1)*3+1);
                            float z = v.get((index-1)*3+2);
                            if (x > newSceneBoundItemArea.mMaxArea.x) newSceneBoundItemArea.mMaxArea.x = x;
                            if (x < newSceneBoundItemArea.mMinArea.x) newSceneBoundItemArea.mMinArea.x = x;
                            if (y > newSceneBoundItemArea.mMaxArea.y) newSceneBoundItemArea.mMaxArea.y = y;
                            if (y < newSceneBoundItemArea.mMinArea.y) newSceneBoundItemArea.mMinArea.y = y;
                            if (z > newSceneBoundItemArea.mMaxArea.z) newSceneBoundItemArea.mMaxArea.z = z;
                            if (z < newSceneBoundItemArea.mMinArea.z) newSceneBoundItemArea.mMinArea.z = z;
                        }
                        c = tokens.length;
                        // Same fan split as for the main mesh, but written into the item's own
                        // lists.
                        for (int i = 1; i < c-2; ++i)
                        {
                            splitTokenToItem(tokens[1]);
                            splitTokenToItem(tokens[i+1]);
                            splitTokenToItem(tokens[i+2]);
                        }
                    }
                    else if (currentObject == eLoadState.Camera)
                    {
                        String[] tokens = line.split("[ ]+");
                        int c = tokens.length;
                        // Camera groups contribute no drawn geometry; their faces only widen the
                        // area of the most recently added camera.
                        for (int i = 1; i < c; ++i)
                        {
                            String[] indexGroup = tokens[i].split("[/]+");
                            Short index = Short.valueOf(indexGroup[0]);
                            float x = v.get((index-1)*3);
                            float y = v.get((index-1)*3+1);
                            float z = v.get((index-1)*3+2);
                            if (x > theScene.Cameras.get(cameraIndex).mArea.mMaxArea.x) theScene.Cameras.get(cameraIndex).mArea.mMaxArea.x = x;
                            if (x < theScene.Cameras.get(cameraIndex).mArea.mMinArea.x) theScene.Cameras.get(cameraIndex).mArea.mMinArea.x = x;
                            if (y > theScene.Cameras.get(cameraIndex).mArea.mMaxArea.y) theScene.Cameras.get(cameraIndex).mArea.mMaxArea.y = y;
                            if (y < theScene.Cameras.get(cameraIndex).mArea.mMinArea.y) theScene.Cameras.get(cameraIndex).mArea.mMinArea.y = y;
                            if (z > theScene.Cameras.get(cameraIndex).mArea.mMaxArea.z) theScene.Cameras.get(cameraIndex).mArea.mMaxArea.z = z;
                            if (z < theScene.Cameras.get(cameraIndex).mArea.mMinArea.z) theScene.Cameras.get(cameraIndex).mArea.mMinArea.z = z;
                        }
                    }
                    else if (currentObject == eLoadState.Door)
                    {
                        String[] tokens = line.split("[ ]+");
                        int c = tokens.length;
                        // Door faces only widen the area of the most recently added door.
                        for (int i = 1; i < c; ++i)
                        {
                            String[] indexGroup = tokens[i].split("[/]+");
                            Short index = Short.valueOf(indexGroup[0]);
                            float x = v.get((index-1)*3);
                            float y = v.get((index-1)*3+1);
                            float z = v.get((index-1)*3+2);
                            if (x > theScene.mDoors.get(doorIndex).mArea.mMaxArea.x) theScene.mDoors.get(doorIndex).mArea.mMaxArea.x = x;
                            if (x < theScene.mDoors.get(doorIndex).mArea.mMinArea.x) theScene.mDoors.get(doorIndex).mArea.mMinArea.x = x;
                            if (y > theScene.mDoors.get(doorIndex).mArea.mMaxArea.y) theScene.mDoors.get(doorIndex).mArea.mMaxArea.y = y;
                            if (y < theScene.mDoors.get(doorIndex).mArea.mMinArea.y) theScene.mDoors.get(doorIndex).mArea.mMinArea.y = y;
                            if (z > theScene.mDoors.get(doorIndex).mArea.mMaxArea.z) theScene.mDoors.get(doorIndex).mArea.mMaxArea.z = z;
                            if (z < theScene.mDoors.get(doorIndex).mArea.mMinArea.z) theScene.mDoors.get(doorIndex).mArea.mMinArea.z = z;
                        }
                    }
                    else if (currentObject == eLoadState.PlayArea)
                    {
                        String[] tokens = line.split("[ ]+");
                        int c = tokens.length;
                        // Play area faces only widen the bounds of the most recently added play
                        // area.
                        for (int i = 1; i < c; ++i)
                        {
                            String[] indexGroup = tokens[i].split("[/]+");
                            Short index = Short.valueOf(indexGroup[0]);
                            float x = v.get((index-1)*3);
                            float y = v.get((index-1)*3+1);
                            float z = v.get((index-1)*3+2);
                            if (x > theScene.mPlayAreas.get(playAreaIndex).mMaxArea.x) theScene.mPlayAreas.get(playAreaIndex).mMaxArea.x = x;
                            if (x < theScene.mPlayAreas.get(playAreaIndex).mMinArea.x) theScene.mPlayAreas.get(playAreaIndex).mMinArea.x = x;
                            if (y > theScene.mPlayAreas.get(playAreaIndex).mMaxArea.y) theScene.mPlayAreas.get(playAreaIndex).mMaxArea.y = y;
                            if (y < theScene.mPlayAreas.get(playAreaIndex).mMinArea.y) theScene.mPlayAreas.get(playAreaIndex).mMinArea.y = y;
                            if (z > theScene.mPlayAreas.get(playAreaIndex).mMaxArea.z) theScene.mPlayAreas.get(playAreaIndex).mMaxArea.z = z;
                            if (z < theScene.mPlayAreas.get(playAreaIndex).mMinArea.z) theScene.mPlayAreas.get(playAreaIndex).mMinArea.z = z;
                        }
                        c = tokens.length;
                        for (int i = 1; i < c-2; ++i)
                        {
                        }
                    }
                }
                else if (line.startsWith("g "))
                {
                    // An open item is closed first, so its triangles are built before the next
                    // group's data starts arriving.
                    if (currentObject == eLoadState.Item)
                    {
                        finaliseItem(_textureResourceID, _textureId);
                    }
                    // Any group not recognised below, or recognised but malformed, falls back to
                    // the main mesh.
                    currentObject = eLoadState.Mesh;
                    if ((line.startsWith("g ITEM")) || (line.startsWith("g item")))
                    {
                        // "g ITEM_key" splits into "g ITEM" and "key", and tokens[1] is looked up
                        // in the item manager; any further underscore parts are ignored. The
                        // bounds start inverted, at 99999 and -99999, so the first vertex sets
                        // both extents.
                        String[] tokens = line.split("[_]+");
                        if (tokens.length > 1)
                        {
                            newSceneBoundItem = theScene.itemManager.getItem(tokens[1]);
                            if (newSceneBoundItem != null)
                            {
                                // Start with inverted bounds so the first vertex sets the extents
                                newSceneBoundItemArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                currentObject = eLoadState.Item;
                            }
                            else
                            {
                                // The Null state drops the unknown item's faces and points instead
                                // of letting them leak into the main mesh.
                                currentObject = eLoadState.Null;
                            }
                        }
                    }
                    else if ((line.startsWith("g PLAY_AREA")) || (line.startsWith("g play_area")))
                    {
                        currentObject = eLoadState.PlayArea;
                        // Each play area group adds a new volume, even if an earlier group had the
                        // same name.
                        theScene.mPlayAreas.add(new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f)));
                        ++playAreaIndex;
                    }
                    else if ((line.startsWith("g DOOR")) || (line.startsWith("g door")))
                    {
                        // "g DOOR_hall_2" gives three tokens: "g DOOR", the target scene name
                        // "hall" and the portal id 2. A scene name with an underscore gives more
                        // tokens, so that group is treated as plain mesh.
                        String[] tokens = line.split("[_]+");
                        if (tokens.length == 3)
                        {
                            currentObject = eLoadState.Door;
                            Door tempDoor = new Door();
                            tempDoor.mSceneName = tokens[1];
                            tempDoor.mPortalId = Short.valueOf(tokens[2]);
                            tempDoor.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                            theScene.mDoors.add(tempDoor);
                            ++doorIndex;
                        }
                    }
                    else if ((line.startsWith("g CAMERA")) || (line.startsWith("g camera")))
                    {
                        String[] name = line.split("[_]+");
                        if (name.length > 1)
                        {
                            // The second underscore part picks the camera class, matched only in
                            // all upper or all lower case. Each branch sizes the camera to the
                            // display in pixels, gives it an inverted area and appends it. An
                            // unlisted type leaves the state at Mesh and adds no camera.
                            if ((name[1].contentEquals("BASIC")) || (name[1].contentEquals("basic")))
                            {
                                currentObject = eLoadState.Camera;
                                Camera tempCamera = new Camera(gl, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
                                tempCamera.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                theScene.Cameras.add(tempCamera);
                                ++cameraIndex;
                            }
                            else if ((name[1].contentEquals("FOLLOW")) || (name[1].contentEquals("follow")))
                            {
                                currentObject = eLoadState.Camera;
                                CameraLookat tempCamera = new CameraLookat(gl, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
                                tempCamera.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                theScene.Cameras.add(tempCamera);
                                ++cameraIndex;
                            }
                            else if ((name[1].contentEquals("PLAYER")) || (name[1].contentEquals("player")))
                            {
                                currentObject = eLoadState.Camera;
                                CameraPlayerShoulder tempCamera = new CameraPlayerShoulder(gl, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
                                tempCamera.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                theScene.Cameras.add(tempCamera);
                                ++cameraIndex;
                            }
                            else if ((name[1].contentEquals("OFFSET")) || (name[1].contentEquals("offset")))
                            {
                                currentObject = eLoadState.Camera;
                                CameraOffset tempCamera = new CameraOffset(gl, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
                                tempCamera.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                theScene.Cameras.add(tempCamera);
                                ++cameraIndex;
                            }
                            else if ((name[1].contentEquals("SCROLL")) || (name[1].contentEquals("scroll")))
                            {
                                currentObject = eLoadState.Camera;
                                CameraScroll tempCamera = new CameraScroll(gl, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
                                tempCamera.mArea = new CollisionVolumeAxisAlignedArea(new Vector3(99999.0f, 99999.0f, 99999.0f), new Vector3(-99999.0f, -99999.0f, -99999.0f));
                                theScene.Cameras.add(tempCamera);
                                ++cameraIndex;
                            }
                        }
                    }
                    else
                    {
                        currentObject = eLoadState.Mesh;
                    }
                }
                else if (line.startsWith("p "))
                {
                    // A "p x y z" point carries a position for the current object; a line with
                    // fewer than three numbers is ignored.
                    if (currentObject == eLoadState.Camera)
                    {
                        String[] tokens = line.split("[ ]+");
                        if (tokens.length > 3)
                        {
                            // The first point sets the camera position, later points set its interest
                            if (theScene.Cameras.get(cameraIndex).getPos().Compare(new Vector3()))
                            {
                                // A first point lying exactly at the default-constructed vector
                                // leaves the position unchanged in value, so the next point is
                                // also taken as a position.
                                theScene.Cameras.get(cameraIndex).setPos(new Vector3(Float.valueOf(tokens[1]),
                                                                                     Float.valueOf(tokens[2]),
                                                                                     Float.valueOf(tokens[3])));
                            }
                            else
                            {
                                theScene.Cameras.get(cameraIndex).setInterest(new Vector3(Float.valueOf(tokens[1]),
                                                                                          Float.valueOf(tokens[2]),
                                                                                          Float.valueOf(tokens[3])));
                            }
                        }
                    }
                    else if (currentObject == eLoadState.Door)
                    {
                        String[] tokens = line.split("[ ]+");
                        if (tokens.length > 3)
                        {
                            // Each point replaces the previous one, so the last point in the door
                            // group becomes the start position.
                            theScene.mDoors.get(doorIndex).mStartPosition = new Vector3(Float.valueOf(tokens[1]),
                                                                                        Float.valueOf(tokens[2]),
                                                                                        Float.valueOf(tokens[3]));
                        }
                    }
                    else if (currentObject == eLoadState.Item)
                    {
                        String[] tokens = line.split("[ ]+");
                        if (tokens.length > 4)
                        {
                            // Only a point whose fifth token is exactly "#pivot", as in "p 0 1 0
                            // #pivot", sets the pivot; other item points are ignored.
                            if (tokens[4].contentEquals("#pivot"))
                            {
                                newSceneBoundItem.setPivotPoint(new Vector3(Float.valueOf(tokens[1]),
                                                                            Float.valueOf(tokens[2]),
                                                                            Float.valueOf(tokens[3])));
                            }
                        }
                    }
                }
                else if ((line.startsWith("#ITEM# ")) || (line.startsWith("#item# ")))
                {
                    // "#ITEM# key x y z" places an existing item in the scene. Any open item is
                    // closed first, and the Null state drops the faces that follow until the next
                    // group line.
                    if (currentObject == eLoadState.Item)
                    {
                        finaliseItem(_textureResourceID, _textureId);
                    }
                    currentObject = eLoadState.Null;

                    String[] tokens = line.split("[ ]+");
                    if (tokens.length == 5)
                    {
                        PositionableObject newItem = theScene.itemManager.getItem(tokens[1]);
                        // The item is added only while the scene is not yet initialised, and only
                        // if it exists and is marked as in the scene; a non-collideable item keeps
                        // its current position and ignores x, y and z.
                        if ((newItem != null) && (!theScene.mbInitialised) && (newItem.isInScene))
                        {
                            if (newItem.mbCollideable)
                            {
                                newItem.setPos(Float.valueOf(tokens[2]), Float.valueOf(tokens[3]), Float.valueOf(tokens[4]));
                            }
                            theScene.addItem(newItem);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, whether from parsing or from a null scene, stops reading at that
            // line. Lines already handled keep their effect, and the mesh below is still built
            // from what was gathered.
            System.err.println("[" + LOG_TAG + "] Failed to load " + currentObject.toString() + " from scene");
            System.err.println("[" + LOG_TAG + "] Failed to load " + currentObject.toString() + " from scene. resourceID " + resource + ", textureResourceID " + _textureResourceID);
        }
        finally
        {
            try
            {
                if (reader != null) reader.close();
            }
            catch (IOException e) { }
        }

        // A file that ends inside an item group has no closing line, so the item is finalised
        // here.
        if (currentObject == eLoadState.Item)
        {
            finaliseItem(_textureResourceID, _textureId);
        }

        // Direct buffers in native byte order, at four bytes per float, which OpenGL ES
        // client-side vertex arrays require.
        ByteBuffer vbb = ByteBuffer.allocateDirect(faceVert.size() * 4);
        vbb.order(ByteOrder.nativeOrder());
        retMesh._vertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(faceVertTex.size() * 4);
        tbb.order(ByteOrder.nativeOrder());
        retMesh._texBuffer = tbb.asFloatBuffer();

        // The vertex count comes from the texture coordinates at two floats each: one triangle
        // with UVs gives six floats, so three vertices.
        retMesh._nrOfVertices = faceVertTex.size() / 2;
        for (Float i : faceVertTex)
        {
            retMesh._texBuffer.put(i.floatValue());
        }

        for (Float i : faceVert)
        {
            retMesh._vertexBuffer.put(i.floatValue());
            // Size ends as the largest absolute coordinate on any axis: corners (-3,1,2) and
            // (2,2,0) give 3, provided the starting size was smaller.
            if (Math.abs(i.floatValue()) > retMesh.getSize())
            {
                retMesh.setSize(Math.abs(i.floatValue()));
            }
        }

        // The put calls left both positions at the end, so they are rewound for readers to start
        // at the first float.
        retMesh._vertexBuffer.position(0);
        retMesh._texBuffer.position(0);
		return retMesh;
	}

    /**
     * Appends one "v/vt" triangle corner to the current item's lists: "4/7" reads v floats 9 to 11
     * and vt floats 12 to 13.
     */
    protected void splitTokenToItem(String indexGroup)
    {
        String[] indexItem = indexGroup.split("[/]+");
        if (indexItem.length > 0)
        {
            Short vertexIndex = Short.valueOf(indexItem[0]);
            // Converts OBJ's 1-based index to 0-based; an index of 0 becomes -1 and the get below
            // throws.
            vertexIndex = (short)(vertexIndex.shortValue() - 1);
            ItemFaceVert.add(v.get (vertexIndex*3));
            ItemFaceVert.add(v.get (vertexIndex*3 + 1));
            ItemFaceVert.add(v.get (vertexIndex*3 + 2));
        }

        // A corner with no second part adds no texture coordinate, so the item's vertex count,
        // which is derived from UVs, comes out lower than its corner count.
        if (indexItem.length > 1)
        {
            Short UVIndex = Short.valueOf(indexItem[1]);
            UVIndex = (short) (UVIndex.shortValue() - 1);
            ItemFaceVertTex.add (vt.get (UVIndex*2));
            ItemFaceVertTex.add (vt.get (UVIndex*2 + 1));
        }
    }

    /**
     * Gives the open item a collision volume and, unless it is unrendered, a mesh built from
     * everything gathered since its group line, then clears the item state. It does nothing when
     * no item is open, so calling it twice in a row is harmless.
     */
    private void finaliseItem(int _textureResourceId, int _textureID)
    {
        if (newSceneBoundItem != null)
        {
            // A scale already on the item's collision volume is carried over by scaling the
            // gathered bounds about their centre.
            float scale = newSceneBoundItem.mCollisionVolume.getScale();
            if (scale != 1.0)
            {
                // Scale the bounds about their centre
                newSceneBoundItemArea.updateCentre();
                // Each corner becomes (corner − centre) × scale + centre: bounds from (0,0,0) to
                // (2,4,6) have centre (1,2,3), and with scale 2 they become (-1,-2,-3) to (3,6,9).
                newSceneBoundItem.mCollisionVolume = new CollisionVolumeAxisAlignedArea(
                        newSceneBoundItemArea.mMinArea.Minus(newSceneBoundItemArea.getCentre()).Times(scale).Plus(newSceneBoundItemArea.getCentre()),
                        newSceneBoundItemArea.mMaxArea.Minus(newSceneBoundItemArea.getCentre()).Times(scale).Plus(newSceneBoundItemArea.getCentre()));
                newSceneBoundItem.mCollisionVolume.setScale(scale);
            }
            else
            {
                newSceneBoundItem.mCollisionVolume = new CollisionVolumeAxisAlignedArea(newSceneBoundItemArea.mMinArea, newSceneBoundItemArea.mMaxArea);
            }
            // Re-applies the item's own position and angles through its setters, so any work those
            // setters do now acts on the replaced collision volume.
            newSceneBoundItem.setPos(newSceneBoundItem.getPos());
            newSceneBoundItem.setXAngle(newSceneBoundItem.getXAngle());
            newSceneBoundItem.setYAngle(newSceneBoundItem.getYAngle());
            // Items flagged mbNoRender get only the collision volume and no mesh.
            if (!newSceneBoundItem.mbNoRender) {
                GfxMesh itemMesh = new GfxMesh(mContext, gl);

                ByteBuffer vbb = ByteBuffer.allocateDirect(ItemFaceVert.size() * 4);
                vbb.order(ByteOrder.nativeOrder());
                itemMesh._vertexBuffer = vbb.asFloatBuffer();

                ByteBuffer tbb = ByteBuffer.allocateDirect(ItemFaceVertTex.size() * 4);
                tbb.order(ByteOrder.nativeOrder());
                itemMesh._texBuffer = tbb.asFloatBuffer();

                itemMesh._nrOfVertices = ItemFaceVertTex.size() / 2;
                for (Float i : ItemFaceVertTex) {
                    itemMesh._texBuffer.put(i.floatValue());
                }

                for (Float i : ItemFaceVert)
                {
                    itemMesh._vertexBuffer.put(i.floatValue());
                    if (Math.abs(i.floatValue()) > itemMesh.getSize())
                    {
                        itemMesh.setSize(Math.abs(i.floatValue()));
                    }
                }

                itemMesh._vertexBuffer.position(0);
                itemMesh._texBuffer.position(0);

                // Unlike the main mesh, the item mesh is initialised only after its buffers are
                // filled and rewound.
                itemMesh.initialise(_textureResourceId, _textureID);
                itemMesh.enableAlpha(newSceneBoundItem.mUseAlpha);
                newSceneBoundItem.setVisual(itemMesh);
                // The pivot is calculated after the visual is attached to the item.
                newSceneBoundItem.calculatePivot();
            }

            // Sub-geometry is registered only while the scene is still being set up.
            if (!theScene.mbInitialised)
            {
                theScene.addSubGeometry(newSceneBoundItem);
            }

            // Clearing the item makes later calls no-ops, and fresh vectors keep the next item's
            // triangles from mixing with this one's.
            newSceneBoundItem = null;
            ItemFaceVert = new Vector<Float>();
            ItemFaceVertTex = new Vector<Float>();
        }
    }
}

/*
 * Looks up per-device camera corrections. findIndex maps a device hash to a row, isAllowed tells
 * which kinds of correction that row enables, and getRotation and getOffset read the row's value
 * for an angle.
 */
package com.um.youpai.mgr;

// Per-device tables; rows are selected by findIndex, angle columns by angle / 90.
class RotationTable {
	static float offsetTable[][] = { 
		 { 0.0f,  0.0f, 0.1f, 0.0f }, 
		 { 0.0f,  0.0f, 0.1f, 0.0f },
		 { 0.0f,  0.0f, 0.1f, 0.0f },
		 { 0.0f,  0.0f, 0.0f, 0.0f }
	};
	
	final static public int FACING = 0;
	final static public int PREVIEW = 1;
	final static public int OFFSET = 2;
	
	static int rotationTable[][] = {
		 {  90,  -90,  90, -90 }, 
		 {   0, -180,   0, -180 },
		 {   0,    0,   0,    0 },
		 {  -90, 90,  -90,  90 }
	};
	
	// columns: FACING, PREVIEW, OFFSET
	static boolean allowedTable[][] = {
		{ true, true, true },
		{ false,  true, true },
		{ false, false, true },
		{ true,  true, false }
	};
	
	static int facingCodes[] = { 0, 4, 9, 8 };
	
	public static int findIndex(int deviceHash){
		for (int i = 0; i < facingCodes.length; i++) {
			// Row i matches when the hash equals DeviceHash.getHash(facingCodes[i]); the first
			// match wins.
			if (deviceHash == DeviceHash.getHash(facingCodes[i])) {
				return i;
			}
		}
		return -1;
	}
	
	public static boolean isAllowed(int index, int type) {
		// Returns false for -1 or a row past the table, so a findIndex result can be passed
		// straight in.
		if (index < allowedTable.length && index != -1) {
			return allowedTable[index][type];
		} else {
			return false;
		}
	}
	
	public static float getOffset(int index, int cameraId) {
		float offset = 0;
		// Example: angle 270 selects column 3, and 450 wraps to 90, which selects column 1.
		int type = (cameraId % 360) / 90;
		// The index must be a valid row: -1 passes this check, so callers gate on isAllowed first.
		if (index < offsetTable.length) {
			offset = offsetTable[index][type];
		}
		return offset;
	}

	public static int getRotation(int index, int cameraId) {
		int rotate = 0;
		int type = (cameraId % 360) / 90;
		// Same precondition as getOffset: gate on isAllowed before calling, because -1 is not
		// rejected here.
		if (index < rotationTable.length) {
			rotate = rotationTable[index][type];
		}
		return rotate;
	}
}

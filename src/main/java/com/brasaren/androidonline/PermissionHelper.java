/*
 * Static lookups giving the Android permission name and label string id for each PermissionType,
 * plus an image id for each connection quality and kind of player avatar. Also reports the device
 * SDK level.
 */
package com.brasaren.androidonline;

import android.Manifest;
import android.os.Build;

import java.util.Map;
import java.util.Set;

public final class PermissionHelper {
	private static Map permissionNames;
	private static final Map permissionLabelIds;
	private static final Map qualityImageIds;
	
	public static int sdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Returns the PermissionType whose Android permission name is among permissions, or null when
	 * none is.
	 */
	public static PermissionType findPermission(String[] permissions) {
		for (Map.Entry entry : (Set<Map.Entry>) permissionNames.entrySet()) {
			if (Utils.containsItem(permissions, entry.getValue())) {
				return (PermissionType) entry.getKey();
			}
		}
		
		return null;
	}
	
	public static String getPermissionLabel(LocalizedTable table, PermissionType permission) {
		Preconditions.checkNotNull(table);
		Integer code = (Integer) permissionLabelIds.get(permission);
		// Fails for a permission that has no label id.
		Preconditions.checkNotNull(code);
		return table.format(code.intValue());
	}
	
	public static int getAvatarId(String name, String localPlayerName) {
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(localPlayerName);
		
		// The bot check comes first, so a bot gets 1350 even when its name equals localPlayerName.
		if (Utils.isBot(name)) {
			return 1350;
		} else if (name.equals(localPlayerName)) {
			return 1352;
		} else {
			return 1351;
		}
	}
	
	public static int qualityImageId(ConnectionQuality quality) {
		// GOOD, MEDIUM and BAD are each mapped; a quality without an entry would fail when
		// unboxing null.
		return ((Integer) qualityImageIds.get(quality)).intValue();
	}
	
	static {
		PermissionHelper.permissionNames = Preconditions.typedMap(PermissionType.class, String.class, new Object[] { 
			PermissionType.WRITE_EXTERNAL_STORAGE, 
			Manifest.permission.WRITE_EXTERNAL_STORAGE 
		});
		permissionLabelIds = Preconditions.typedMap(PermissionType.class, Integer.class, new Object[] { 
			PermissionType.WRITE_EXTERNAL_STORAGE, 
			3082 
		});
		qualityImageIds = Preconditions.typedMap(ConnectionQuality.class, Integer.class, new Object[] { 
			ConnectionQuality.GOOD, 
			1214, 
			ConnectionQuality.MEDIUM, 
			1216, 
			ConnectionQuality.BAD, 
			1215 
		});
	}
}

package com.brasaren.androidonline;

import android.os.Build;

import java.util.Map;
import java.util.Set;

public final class PermissionHelper {
	private static Map permissionNames;
	private static final Map permissionCodes;
	private static final Map qualityCodes;
	
	public static int sdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static PermissionType findPermission(String[] permissions) {
		// Returns the first permission type whose platform permission name appears in the given
		// array, or null when none of the known names is present.
		for (Map.Entry entry : (Set<Map.Entry>) permissionNames.entrySet()) {
			if (Utils.containsItem(permissions, entry.getValue())) {
				return (PermissionType) entry.getKey();
			}
		}
		
		return null;
	}
	
	public static String getPermissionLabel(LocalizedTable table, PermissionType permission) {
		Preconditions.checkNotNull(table);
		// A permission missing from the label table fails the check below instead of formatting a
		// missing code.
		Integer code = (Integer) permissionCodes.get(permission);
		Preconditions.checkNotNull(code);
		return table.format(code.intValue());
	}
	
	public static int compareStrings(String text1, String text2) {
		Preconditions.checkNotNull(text1);
		Preconditions.checkNotNull(text2);
		
		// The bot check is made before equality, so a bot name yields 1350 even when both strings
		// are equal.
		if (Utils.isBot(text1)) {
			return 1350;
		} else if (text1.equals(text2)) {
			return 1352;
		} else {
			return 1351;
		}
	}
	
	public static int qualityCode(ConnectionQuality quality) {
		// Every quality must be in the table; an unmapped or null quality makes the unboxing
		// throw.
		return ((Integer) qualityCodes.get(quality)).intValue();
	}
	
	static {
		PermissionHelper.permissionNames = Preconditions.typedMap(PermissionType.class, String.class, new Object[] { 
			PermissionType.WRITE_EXTERNAL_STORAGE, 
			"android.permission.WRITE_EXTERNAL_STORAGE" 
		});
		permissionCodes = Preconditions.typedMap(PermissionType.class, Integer.class, new Object[] { 
			PermissionType.WRITE_EXTERNAL_STORAGE, 
			3082 
		});
		qualityCodes = Preconditions.typedMap(ConnectionQuality.class, Integer.class, new Object[] { 
			ConnectionQuality.GOOD, 
			1214, 
			ConnectionQuality.MEDIUM, 
			1216, 
			ConnectionQuality.BAD, 
			1215 
		});
	}
}

/*
 * Derives every build-dependent value from the single constant selectedServer: the ad unit, the
 * display name, the market links and whether ads are on. Each method either switches on that
 * profile or looks it up in the ad-unit map, so changing the build means changing only
 * selectedServer's initializer. Ad units are shared per family: the GENERAL and GOOGLE profiles of
 * one family map to the same Labeled, and DEBUG shares the all-in-one unit. The ad-unit map is the
 * only state that changes at run time, through removeAdUnit.
 */
package com.brasaren.androidonline;

import java.util.Map;

/**
 * Build-specific settings: ad units, market links and build names.
 */
public final class AdConfig {
    /**
     * Every method below reads this one value, and no code here reassigns it.
     */
    private static final ServerProfile selectedServer = ServerProfile.ONLINE_GOOGLE;

    /**
     * Each Labeled holds two ad identifiers and a display mode; only onlineAdUnit uses
     * FULL_SCREEN, and the other five use BANNER.
     */
    private static final Labeled allInOneAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000001", "ca-app-pub-0000000000000000/0000000001", AdDisplayMode.BANNER);
    private static final Labeled onlineAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000002", "ca-app-pub-0000000000000000/0000000002", AdDisplayMode.FULL_SCREEN);
    private static final Labeled brazilianAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000003", "ca-app-pub-0000000000000000/0000000003", AdDisplayMode.BANNER);
    private static final Labeled jamaicanAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000004", "ca-app-pub-0000000000000000/0000000004", AdDisplayMode.BANNER);
    private static final Labeled russianAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000005", "ca-app-pub-0000000000000000/0000000005", AdDisplayMode.BANNER);
    private static final Labeled spanishAdUnit = new Labeled(
            "ca-app-pub-0000000000000000~0000000006", "ca-app-pub-0000000000000000/0000000006", AdDisplayMode.BANNER);

    /**
     * The arguments after the two class literals are read as alternating profile/unit pairs. A
     * profile left out here would make getAdUnit return null for it.
     */
    private static final Map<ServerProfile, Labeled> adUnitsByType = Preconditions.typedMap(
            ServerProfile.class, Labeled.class,
            ServerProfile.DEBUG, allInOneAdUnit,
            ServerProfile.ALL_IN_ONE_GENERAL, allInOneAdUnit,
            ServerProfile.ALL_IN_ONE_GOOGLE, allInOneAdUnit,
            ServerProfile.ONLINE_GENERAL, onlineAdUnit,
            ServerProfile.ONLINE_GOOGLE, onlineAdUnit,
            ServerProfile.BRAZILIAN_GENERAL, brazilianAdUnit,
            ServerProfile.BRAZILIAN_GOOGLE, brazilianAdUnit,
            ServerProfile.JAMAICAN_GENERAL, jamaicanAdUnit,
            ServerProfile.JAMAICAN_GOOGLE, jamaicanAdUnit,
            ServerProfile.RUSSIAN_GENERAL, russianAdUnit,
            ServerProfile.RUSSIAN_GOOGLE, russianAdUnit,
            ServerProfile.SPANISH_GENERAL, spanishAdUnit,
            ServerProfile.SPANISH_GOOGLE, spanishAdUnit);

    /**
     * True only for DEBUG, so with the current ONLINE_GOOGLE setting it returns false.
     */
    public static boolean isDebug() {
        return selectedServer == ServerProfile.DEBUG;
    }

    /**
     * For example, ONLINE_GOOGLE gives "Online Google", while ONLINE_GENERAL drops the " Google"
     * suffix and gives "Online".
     */
    public static String getTypeName() {
        String serverName;
        switch (selectedServer) {
            case DEBUG:
                serverName = "debug";
                break;
            case ALL_IN_ONE_GOOGLE:
                serverName = "All-In-One Google";
                break;
            case ALL_IN_ONE_GENERAL:
                serverName = "All-In-One";
                break;
            case ONLINE_GOOGLE:
                serverName = "Online Google";
                break;
            case ONLINE_GENERAL:
                serverName = "Online";
                break;
            case BRAZILIAN_GOOGLE:
                serverName = "Brazilian Google";
                break;
            case BRAZILIAN_GENERAL:
                serverName = "Brazilian";
                break;
            case JAMAICAN_GOOGLE:
                serverName = "Jamaican Google";
                break;
            case JAMAICAN_GENERAL:
                serverName = "Jamaican";
                break;
            case RUSSIAN_GOOGLE:
                serverName = "Russian Google";
                break;
            case RUSSIAN_GENERAL:
                serverName = "Russian";
                break;
            case SPANISH_GOOGLE:
                serverName = "Spanish Google";
                break;
            case SPANISH_GENERAL:
                serverName = "Spanish";
                break;
            // Reached only for a profile without a case above. It calls Preconditions.fail and, if
            // that returns, gives null to the caller.
            default: {
                Preconditions.fail();
                return null;
            }
        }
        return serverName;
    }

    /**
     * Null when the map has no entry for the profile, for example after removeAdUnit.
     */
    public static Labeled getAdUnit() {
        return adUnitsByType.get(selectedServer);
    }

    /**
     * Removes the entry from the shared static map, so every later getAdUnit call in the process
     * sees the change.
     */
    public static void removeAdUnit() {
        adUnitsByType.remove(selectedServer);
    }

    /**
     * Only DEBUG and the GOOGLE profiles have a market link. Every GENERAL profile falls to
     * default and gets null, so callers must handle null.
     */
    public static String getMarketUrl() {
        String url;
        switch (selectedServer) {
            case DEBUG:
            case ALL_IN_ONE_GOOGLE:
                url = "market://details?id=com.example.draughts";
                break;
            case ONLINE_GOOGLE:
                url = "market://details?id=com.example.draughts.online";
                break;
            case BRAZILIAN_GOOGLE:
                url = "market://details?id=com.example.draughts.brazilian";
                break;
            case JAMAICAN_GOOGLE:
                url = "market://details?id=com.example.draughts.jamaican";
                break;
            case RUSSIAN_GOOGLE:
                url = "market://details?id=com.example.draughts.russian";
                break;
            case SPANISH_GOOGLE:
                url = "market://details?id=com.example.draughts.spanish";
                break;
            default:
                url = null;
                break;
        }
        return url;
    }

    /**
     * Non-null only for DEBUG and ALL_IN_ONE_GOOGLE, where it points at the online package. With
     * the current ONLINE_GOOGLE setting it returns null.
     */
    public static String getAllInOneMarketUrl() {
        String url = selectedServer == ServerProfile.DEBUG || selectedServer == ServerProfile.ALL_IN_ONE_GOOGLE
                ? "market://details?id=com.example.draughts.online" : null;
        return url;
    }

    /**
     * Ads are off for DEBUG and both ALL_IN_ONE profiles, although getAdUnit still returns
     * allInOneAdUnit for them. Every other profile, including the current ONLINE_GOOGLE, has ads
     * on.
     */
    public static boolean isAdsEnabled() {
        boolean isAdsEnabled;
        switch (selectedServer) {
            case DEBUG:
            case ALL_IN_ONE_GOOGLE:
            case ALL_IN_ONE_GENERAL:
                isAdsEnabled = false;
                break;
            default:
                isAdsEnabled = true;
        }
        return isAdsEnabled;
    }
}

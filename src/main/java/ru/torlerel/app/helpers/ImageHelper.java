package ru.torlerel.app.helpers;

import ru.torlerel.app.R;

/**
 * Maps numeric sport ids to Android drawable resource ids, giving each sport a small icon and a
 * larger background image. Both public methods go through one private switch, where a flag picks
 * which image of the pair to return, so each sport id is listed once for both images. Ids with no
 * case fall back to placeholder images, and several ids share art.
 */
public class ImageHelper {

    /**
     * Returns the icon for a sport; an unknown id gives the placeholder icon rather than an error.
     */
    public static int getIcon(long sportId) {
        return getIcon(sportId, false);
    }

    /**
     * Returns the background through the same switch; many sports with their own icon still get
     * the shared placeholder background.
     */
    public static int getBackground(long sportId) {
        return getIcon(sportId, true);
    }

    // Returns the background drawable for a sport if isBackground is set, otherwise its icon
    private static int getIcon(long sportId, boolean isBackground) {
        // Narrowing the long to int keeps its low 32 bits, so 4294967297 becomes 1 and picks
        // football.
        switch ((int) sportId) {
            case 1:
                return isBackground ? R.drawable.hfootball : R.drawable.football;

            case 2:
                return isBackground ? R.drawable.hhockey : R.drawable.hockey;

            case 3:
                return isBackground ? R.drawable.htennis : R.drawable.tennis;

            case 4:
                return isBackground ? R.drawable.hsnooker : R.drawable.snooker;

            case 5:
                return isBackground ? R.drawable.hbasketball : R.drawable.basketball;

            case 9:
                return isBackground ? R.drawable.hhandball : R.drawable.handball;

            case 10:
                return isBackground ? R.drawable.hvolleyball : R.drawable.volleyball;

            case 12:
                return isBackground ? R.drawable.hboxing : R.drawable.box;

            case 29:
                return isBackground ? R.drawable.hbaseball : R.drawable.baseball;

            // Five unrelated ids share both rugby images.
            case 6:
            case 85:
            case 101:
            case 32:
            case 46:
                return isBackground ? R.drawable.hrugby : R.drawable.rugby;

            case 33:
                return isBackground ? R.drawable.hformula1 : R.drawable.formula1;

            // Ids 40, 38, 7, 93, 112, 117, 115, 138 to 141, 75, 135 and 51 pair their own icon
            // with the placeholder background.
            case 40:
                return isBackground ? R.drawable.hplaceholder : R.drawable.table_tennis;

            case 47:
                return isBackground ? R.drawable.hdarts : R.drawable.darts;

            case 73:
                return isBackground ? R.drawable.hcricket : R.drawable.cricket;

            // Borrows the rugby background but keeps a separate icon.
            case 91:
                return isBackground ? R.drawable.hrugby : R.drawable.australianfootball;

            case 90:
                return isBackground ? R.drawable.hgolf : R.drawable.golf;

            case 96:
                return isBackground ? R.drawable.hmma : R.drawable.mma;

            // Ids 119, 120 and 79 all yield the rally icon with the results background.
            case 119:
            case 120:
                return isBackground ? R.drawable.hresults : R.drawable.rally;

            case 38:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sky;

            case 7:
                return isBackground ? R.drawable.hplaceholder : R.drawable.biatlon;

            // Reuses the snooker icon of id 4, but with the placeholder background instead.
            case 93:
                return isBackground ? R.drawable.hplaceholder : R.drawable.snooker;

            case 112:
                return isBackground ? R.drawable.hplaceholder : R.drawable.cyber;

            case 117:
                return isBackground ? R.drawable.hplaceholder : R.drawable.motosport;

            case 121:
                return isBackground ? R.drawable.hresults : R.drawable.culture;

            case 115:
                return isBackground ? R.drawable.hplaceholder : R.drawable.pesapallo;

            case 79:
                return isBackground ? R.drawable.hresults : R.drawable.rally;

            case 138:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_138_efootball;

            case 139:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_139_etennis;

            case 140:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_140_ebasketball;

            case 141:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_141_ehockey;

            case 75:
                return isBackground ? R.drawable.hplaceholder : R.drawable.mountain_sky;

            case 135:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_135_shorthockey;

            case 51:
                return isBackground ? R.drawable.hplaceholder : R.drawable.sport_51_badminton;
        }

        // Any unlisted id, such as 0 or a negative value, ends here, so callers get a drawable id
        // from every path.
        return isBackground ? R.drawable.hplaceholder : R.drawable.placeholder;
    }
}

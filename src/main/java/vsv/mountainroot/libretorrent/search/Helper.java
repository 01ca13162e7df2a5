package vsv.mountainroot.libretorrent.search;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the search screen and the result screen.
 */
public class Helper {
    /**
     * The results of the latest search; Tsd_SearchActivity replaces it before each request.
     */
    public static List<SearchResultModel> searchResultModelsList = new ArrayList<>();

    /**
     * Where searches go: the URL-encoded query is appended to it.
     */
    public static String searchServer = "https://idope.se/search/";
}

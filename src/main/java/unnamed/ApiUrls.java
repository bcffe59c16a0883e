/*
 * Holds the API base URL and two endpoint names as mutable static strings.
 */
package unnamed;

public class ApiUrls {

    public static String baseUrl = "http://status-api.example/statsapp/api/";

    public static String randomVideoEndpoint = "getrandomvideo";

    public static String videoEndpoint = "getvideo";
}

/*
 * Declares the multipart POST requests the app sends to its server, and Retrofit builds the
 * implementation from these annotations. Each method only assembles a Call; nothing goes over the
 * network until the caller runs execute() or enqueue() on it. Most calls carry the same three
 * headers and the same first named part. Methods that share a URL form a family that differs only
 * in which named parts and file parts it adds. Paths start with '/', so Retrofit resolves them
 * against the host root of its base URL and drops any path segment the base URL has.
 */
package my.game.sntat;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit.create(FileUploadService.class) yields the implementation. Each response body is turned
 * into the declared type by the converters registered on that Retrofit instance, so
 * SuccesResponseRetrofit and ImageProfilPay need a converter that can map them, and the
 * Call<String> methods need one that reads a plain String.
 */
public interface FileUploadService {


    /**
     * Named parts are sent as form-data fields in parameter order, each under the name in its
     * annotation. The unnamed MultipartBody.Part must already carry its own Content-Disposition,
     * since Retrofit rejects a name on that type. This method sends three named parts and one file
     * part; the next two methods share its URL and add EZF52SDF52SFD5.
     */
    @Multipart
    @POST("/api/SO1H0UY0142EZA847ZAE7RD4E")
    Call<SuccesResponseRetrofit> updateCommentImage(
            @Header("Authorization") String s,
            @Header("HyyWxcVALJrezp450Po") String s1,
            @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody,
            @Part("MERPFL2ERF582EF5") RequestBody requestBody2,
            @Part("EFSDF5S1FS5SDF5") RequestBody requestBody3, @Part MultipartBody.Part part);

    /**
     * Same request as updateCommentImage with one more named part, EZF52SDF52SFD5, placed between
     * the second and last named parts, so the body lists four fields before the file part.
     */
    @Multipart
    @POST("/api/SO1H0UY0142EZA847ZAE7RD4E")
    Call<SuccesResponseRetrofit> updateCommentImageText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MERPFL2ERF582EF5") RequestBody requestBody2, @Part("EZF52SDF52SFD5") RequestBody requestBody3, @Part("EFSDF5S1FS5SDF5") RequestBody requestBody4, @Part MultipartBody.Part part);

    /**
     * Same four named parts as updateCommentImageText in the same order, but with no file part, so
     * the body holds only fields whose content types come from each RequestBody.
     */
    @Multipart
    @POST("/api/SO1H0UY0142EZA847ZAE7RD4E")
    Call<SuccesResponseRetrofit> updateCommentText(
            @Header("Authorization") String s,
            @Header("HyyWxcVALJrezp450Po") String s1,
            @Header("GThdy84LojF0I0DkJUI30") String s2,
            @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody,
            @Part("MERPFL2ERF582EF5") RequestBody requestBody2,
            @Part("EZF52SDF52SFD5") RequestBody requestBody3,
            @Part("EFSDF5S1FS5SDF5") RequestBody requestBody4);


    /**
     * Sends each element of list as its own part in list order. It then sends each element of
     * list2 as a separate part under the literal name ZFQEGH587TGDS[], with the brackets kept, and
     * an empty list adds no parts. The other methods on this URL either drop list2 or add the
     * A8ZDC57EZ1SDFC4 part.
     */
    @Multipart
    @POST("/api/VBOU5Z1S4F5T0HKL5PIO20HTE")
    Call<SuccesResponseRetrofit> updatePublicationImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MZ2C5Z1D4FE4D1") RequestBody requestBody2, @Part List<MultipartBody.Part> list, @Part("ZFQEGH587TGDS[]") List<RequestBody> list2);

    /**
     * Same as updatePublicationImage without list2, so only the two named parts and the file parts
     * from list are sent, with no ZFQEGH587TGDS[] entries at all.
     */
    @Multipart
    @POST("/api/VBOU5Z1S4F5T0HKL5PIO20HTE")
    Call<SuccesResponseRetrofit> updatePublicationImageNoArray(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MZ2C5Z1D4FE4D1") RequestBody requestBody2, @Part List<MultipartBody.Part> list);


    /**
     * Posts to the same URL as the publication image updates but adds A8ZDC57EZ1SDFC4 after the
     * two shared parts and sends no file parts, giving a body of exactly three fields.
     */
    @Multipart
    @POST("/api/VBOU5Z1S4F5T0HKL5PIO20HTE")
    Call<SuccesResponseRetrofit> updatePublicationText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MZ2C5Z1D4FE4D1") RequestBody requestBody2, @Part("A8ZDC57EZ1SDFC4") RequestBody requestBody3);

    /**
     * Combines updatePublicationText and updatePublicationImage: the three named parts come first,
     * then each file part from list, then one ZFQEGH587TGDS[] part per element of list2.
     */
    @Multipart
    @POST("/api/VBOU5Z1S4F5T0HKL5PIO20HTE")
    Call<SuccesResponseRetrofit> updatePublicationTextImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MZ2C5Z1D4FE4D1") RequestBody requestBody2, @Part("A8ZDC57EZ1SDFC4") RequestBody requestBody3, @Part List<MultipartBody.Part> list, @Part("ZFQEGH587TGDS[]") List<RequestBody> list2);

    /**
     * Like updatePublicationTextImage but without list2; choosing between the two decides whether
     * any ZFQEGH587TGDS[] parts appear in the body.
     */
    @Multipart
    @POST("/api/VBOU5Z1S4F5T0HKL5PIO20HTE")
    Call<SuccesResponseRetrofit> updatePublicationTextImageNoArray(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MZ2C5Z1D4FE4D1") RequestBody requestBody2, @Part("A8ZDC57EZ1SDFC4") RequestBody requestBody3, @Part List<MultipartBody.Part> list);

    /**
     * Uses its own URL, separate from the comment updates, and sends hbgFGGfdcdGG556jjh and
     * KOP5G2D5G05D2 followed by a single file part.
     */
    @Multipart
    @POST("/api/VITEFR0FZQ187QASW121SA54E")
    Call<SuccesResponseRetrofit> updateReplyCommentImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("KOP5G2D5G05D2") RequestBody requestBody2, @Part MultipartBody.Part part);

    /**
     * Adds DGV5R5F52DR5DRF after the two shared named parts of updateReplyCommentImage, so three
     * fields precede the file part.
     */
    @Multipart
    @POST("/api/VITEFR0FZQ187QASW121SA54E")
    Call<SuccesResponseRetrofit> updateReplyCommentImageText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("KOP5G2D5G05D2") RequestBody requestBody2, @Part("DGV5R5F52DR5DRF") RequestBody requestBody3, @Part MultipartBody.Part part);

    /**
     * Same three named parts as updateReplyCommentImageText in the same order, with the file part
     * left out.
     */
    @Multipart
    @POST("/api/VITEFR0FZQ187QASW121SA54E")
    Call<SuccesResponseRetrofit> updateReplyCommentText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("KOP5G2D5G05D2") RequestBody requestBody2, @Part("DGV5R5F52DR5DRF") RequestBody requestBody3);

    /**
     * Sends seven named parts in fixed order, then one file part; the two sibling methods on this
     * URL insert ECRF52DCF52ERD after KLKY52FTGGH, and one of them drops the file. Retrofit writes
     * parts in parameter order, so reordering these arguments changes the body layout but not the
     * field names.
     */
    @Multipart
    @POST("/api/BPIO021SZ5Z54G8Y7H002Q1W1")
    Call<SuccesResponseRetrofit> uploadCommentImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("AZCV55S35SDFF") RequestBody requestBody2, @Part("MPOIJHGVF20DF52E") RequestBody requestBody3, @Part("ZE6SD5GF2BDER2") RequestBody requestBody4, @Part("LKJHG5GGFC52ED") RequestBody requestBody5, @Part("ZE5FC2ECF5252CE52") RequestBody requestBody6, @Part("KLKY52FTGGH") RequestBody requestBody7, @Part MultipartBody.Part part);

    /**
     * uploadCommentImage plus ECRF52DCF52ERD as the eighth named part, still followed by the
     * single file part.
     */
    @Multipart
    @POST("/api/BPIO021SZ5Z54G8Y7H002Q1W1")
    Call<SuccesResponseRetrofit> uploadCommentImageText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("AZCV55S35SDFF") RequestBody requestBody2, @Part("MPOIJHGVF20DF52E") RequestBody requestBody3, @Part("ZE6SD5GF2BDER2") RequestBody requestBody4, @Part("LKJHG5GGFC52ED") RequestBody requestBody5, @Part("ZE5FC2ECF5252CE52") RequestBody requestBody6, @Part("KLKY52FTGGH") RequestBody requestBody7, @Part("ECRF52DCF52ERD") RequestBody requestBody8, @Part MultipartBody.Part part);

    /**
     * Same eight named parts as uploadCommentImageText, ending with ECRF52DCF52ERD, and no file
     * part.
     */
    @Multipart
    @POST("/api/BPIO021SZ5Z54G8Y7H002Q1W1")
    Call<SuccesResponseRetrofit> uploadCommentText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("AZCV55S35SDFF") RequestBody requestBody2, @Part("MPOIJHGVF20DF52E") RequestBody requestBody3, @Part("ZE6SD5GF2BDER2") RequestBody requestBody4, @Part("LKJHG5GGFC52ED") RequestBody requestBody5, @Part("ZE5FC2ECF5252CE52") RequestBody requestBody6, @Part("KLKY52FTGGH") RequestBody requestBody7, @Part("ECRF52DCF52ERD") RequestBody requestBody8);


    /**
     * Unlike most calls here, sends no hbgFGGfdcdGG556jjh part, only XS4EFFR5JJ20 and one file
     * part. Its body is converted to ImageProfilPay instead of SuccesResponseRetrofit.
     */
    @Multipart
    @POST("/api/DECKMLFCKTHJUIKOIUYT44FR")
    Call<ImageProfilPay> uploadImageProfil(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("XS4EFFR5JJ20") RequestBody requestBody, @Part MultipartBody.Part part);

    /**
     * Sends no headers and a body of one file part; the Call<String> result needs a converter that
     * can produce a String from the response body.
     */
    @Multipart
    @POST("/api/GBCC53FG48T62Q153A4S5Z")
    Call<String> uploadImageZain(@Part MultipartBody.Part part);

    /**
     * Sends six named parts, then each element of list as a file part. Unlike
     * uploadPublicationText it leaves out NBVCED45252ED, so this form has one field fewer than its
     * siblings.
     */
    @Multipart
    @POST("/api/BYUJH456DES021QALOHYDS052")
    Call<SuccesResponseRetrofit> uploadPublicationImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("DZE55SED8S2E5335D") RequestBody requestBody2, @Part("AZE8F53SDSF5") RequestBody requestBody3, @Part("EZRFDZA89S55ZED") RequestBody requestBody4, @Part("POIKJ52D65SEF232") RequestBody requestBody5, @Part("ERFD575ERZ65EZ") RequestBody requestBody6, @Part List<MultipartBody.Part> list);

    /**
     * Seven named parts, with NBVCED45252ED in sixth place before ERFD575ERZ65EZ, and no file
     * parts.
     */
    @Multipart
    @POST("/api/BYUJH456DES021QALOHYDS052")
    Call<SuccesResponseRetrofit> uploadPublicationText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("DZE55SED8S2E5335D") RequestBody requestBody2, @Part("AZE8F53SDSF5") RequestBody requestBody3, @Part("EZRFDZA89S55ZED") RequestBody requestBody4, @Part("POIKJ52D65SEF232") RequestBody requestBody5, @Part("NBVCED45252ED") RequestBody requestBody6, @Part("ERFD575ERZ65EZ") RequestBody requestBody7);

    /**
     * Same seven named parts and order as uploadPublicationText, followed by each element of list
     * as a file part; an empty list yields a body with the text fields only.
     */
    @Multipart
    @POST("/api/BYUJH456DES021QALOHYDS052")
    Call<SuccesResponseRetrofit> uploadPublicationTextImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("DZE55SED8S2E5335D") RequestBody requestBody2, @Part("AZE8F53SDSF5") RequestBody requestBody3, @Part("EZRFDZA89S55ZED") RequestBody requestBody4, @Part("POIKJ52D65SEF232") RequestBody requestBody5, @Part("NBVCED45252ED") RequestBody requestBody6, @Part("ERFD575ERZ65EZ") RequestBody requestBody7, @Part List<MultipartBody.Part> list);

    /**
     * Uses a URL separate from the image publications and sends five named parts after
     * hbgFGGfdcdGG556jjh, then a single file part.
     */
    @Multipart
    @POST("/api/WY8U7H1G0FTR545JU3PL0J2ZQ")
    Call<SuccesResponseRetrofit> uploadPublicationVideo(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("DEZ53CZEZ52E2") RequestBody requestBody2, @Part("ZCDEZ542CEZ55") RequestBody requestBody3, @Part("GBG5TG2FDG54") RequestBody requestBody4, @Part("KI4D65FG5SZ42GH") RequestBody requestBody5, @Part("ZEDRF89EDRFGRF") RequestBody requestBody6, @Part MultipartBody.Part part);

    /**
     * uploadPublicationVideo with AEZRFSDFRERFG as a seventh named part just before the file part.
     */
    @Multipart
    @POST("/api/WY8U7H1G0FTR545JU3PL0J2ZQ")
    Call<SuccesResponseRetrofit> uploadPublicationVideoText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("DEZ53CZEZ52E2") RequestBody requestBody2, @Part("ZCDEZ542CEZ55") RequestBody requestBody3, @Part("GBG5TG2FDG54") RequestBody requestBody4, @Part("KI4D65FG5SZ42GH") RequestBody requestBody5, @Part("ZEDRF89EDRFGRF") RequestBody requestBody6, @Part("AEZRFSDFRERFG") RequestBody requestBody7, @Part MultipartBody.Part part);

    /**
     * Sends nine named parts, ending with EZF5SDF5DS5F then LPDFL411D451, followed by one file
     * part. The two sibling methods on this URL add MBTRGGD4SDFSSSDF, but at different positions.
     */
    @Multipart
    @POST("/api/LOU52S30Q2DEFRT0DXQ2141AE")
    Call<SuccesResponseRetrofit> uploadResponseCommentImage(
            @Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1,

            @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody,
            @Part("MPED41D44SDS") RequestBody requestBody2,
            @Part("VZ84Q8G5HUFS") RequestBody requestBody3,
            @Part("MDSFUBSDY45SDF") RequestBody requestBody4,
            @Part("SDFC52SDSDFV582") RequestBody requestBody5, @Part("DJEZOFF542QSD") RequestBody requestBody6,
            @Part("GHSD78522D58DE") RequestBody requestBody7,
            @Part("EZF5SDF5DS5F") RequestBody requestBody8,
            @Part("LPDFL411D451") RequestBody requestBody9,
            @Part MultipartBody.Part part);

    /**
     * Inserts MBTRGGD4SDFSSSDF as the eighth named part, between GHSD78522D58DE and EZF5SDF5DS5F,
     * giving ten fields before the file part.
     */
    @Multipart
    @POST("/api/LOU52S30Q2DEFRT0DXQ2141AE")
    Call<SuccesResponseRetrofit> uploadResponseCommentImageText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MPED41D44SDS") RequestBody requestBody2, @Part("VZ84Q8G5HUFS") RequestBody requestBody3, @Part("MDSFUBSDY45SDF") RequestBody requestBody4, @Part("SDFC52SDSDFV582") RequestBody requestBody5, @Part("DJEZOFF542QSD") RequestBody requestBody6, @Part("GHSD78522D58DE") RequestBody requestBody7, @Part("MBTRGGD4SDFSSSDF") RequestBody requestBody8, @Part("EZF5SDF5DS5F") RequestBody requestBody9, @Part("LPDFL411D451") RequestBody requestBody10, @Part MultipartBody.Part part);

    /**
     * Same ten named parts as uploadResponseCommentImageText, but MBTRGGD4SDFSSSDF comes last
     * instead of eighth and there is no file part; the field names match and only their order in
     * the body differs.
     */
    @Multipart
    @POST("/api/LOU52S30Q2DEFRT0DXQ2141AE")
    Call<SuccesResponseRetrofit> uploadResponseCommentText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("MPED41D44SDS") RequestBody requestBody2, @Part("VZ84Q8G5HUFS") RequestBody requestBody3, @Part("MDSFUBSDY45SDF") RequestBody requestBody4, @Part("SDFC52SDSDFV582") RequestBody requestBody5, @Part("DJEZOFF542QSD") RequestBody requestBody6, @Part("GHSD78522D58DE") RequestBody requestBody7, @Part("EZF5SDF5DS5F") RequestBody requestBody8, @Part("LPDFL411D451") RequestBody requestBody9, @Part("MBTRGGD4SDFSSSDF") RequestBody requestBody10);


    /**
     * Like uploadImageZain, posts a single-part body with no headers and expects a plain String
     * response, but to a different URL.
     */
    @Multipart
    @POST("/api/EYJHBNHXSJQHDKJEDCKXOEXE")
    Call<String> uploadRoomProfil(@Part MultipartBody.Part part);

    /**
     * Opens the story family: hbgFGGfdcdGG556jjh plus the five named parts RFVSGDRTBHGV through
     * ertvhhfuhpmp, which every story method sends in this order, then one file part.
     * uploadStoryImageText shares this URL.
     */
    @Multipart
    @POST("/api/UTGVD0V1QR54ES025ED5JU4JT")
    Call<SuccesResponseRetrofit> uploadStoryImage(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part MultipartBody.Part part);

    /**
     * Posts to a different URL than uploadStoryImage, adds JKSNWQJKZNXED after the five story
     * parts, and sends two unnamed file parts, part then part2, in that order.
     */
    @Multipart
    @POST("/api/POUIGFDCVWS5CX5QS27XDEEDC")
    Call<SuccesResponseRetrofit> uploadStoryImageMusic(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part("JKSNWQJKZNXED") RequestBody requestBody7, @Part MultipartBody.Part part, @Part MultipartBody.Part part2);

    /**
     * Largest form in the interface: the five story parts, then HBCXHJBSKHJUD, DHBHJCBHGFVHT,
     * TJHNCDSJKNHKJ and JKSNWQJKZNXED, then both file parts. OLIKQDSFC5RR is written after the
     * files rather than before them.
     */
    @Multipart
    @POST("/api/POUIGFDCVWS5CX5QS27XDEEDC")
    Call<SuccesResponseRetrofit> uploadStoryImageMusicText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part("HBCXHJBSKHJUD") RequestBody requestBody7, @Part("DHBHJCBHGFVHT") RequestBody requestBody8, @Part("TJHNCDSJKNHKJ") RequestBody requestBody9, @Part("JKSNWQJKZNXED") RequestBody requestBody10, @Part MultipartBody.Part part, @Part MultipartBody.Part part2, @Part("OLIKQDSFC5RR") RequestBody requestBody11);

    /**
     * Same URL as uploadStoryImage; adds HBCXHJBSKHJUD, DHBHJCBHGFVHT and TJHNCDSJKNHKJ before the
     * single file part and OLIKQDSFC5RR after it.
     */
    @Multipart
    @POST("/api/UTGVD0V1QR54ES025ED5JU4JT")
    Call<SuccesResponseRetrofit> uploadStoryImageText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part("HBCXHJBSKHJUD") RequestBody requestBody7, @Part("DHBHJCBHGFVHT") RequestBody requestBody8, @Part("TJHNCDSJKNHKJ") RequestBody requestBody9, @Part MultipartBody.Part part, @Part("OLIKQDSFC5RR") RequestBody requestBody10);

    /**
     * Has its own URL and sends the five story parts followed by two file parts, with no extra
     * fields between them.
     */
    @Multipart
    @POST("/api/BNV0C1S254ET8GV758UJSXZDX")
    Call<SuccesResponseRetrofit> uploadStoryVideo(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part MultipartBody.Part part, @Part MultipartBody.Part part2);

    /**
     * uploadStoryVideo with the same three extra named parts as uploadStoryImageText before the
     * files, and OLIKQDSFC5RR after part2.
     */
    @Multipart
    @POST("/api/BNV0C1S254ET8GV758UJSXZDX")
    Call<SuccesResponseRetrofit> uploadStoryVideoText(@Header("Authorization") String s, @Header("HyyWxcVALJrezp450Po") String s1, @Header("GThdy84LojF0I0DkJUI30") String s2, @Part("hbgFGGfdcdGG556jjh") RequestBody requestBody, @Part("RFVSGDRTBHGV") RequestBody requestBody2, @Part("CQGVFRESQZCDF") RequestBody requestBody3, @Part("YTHRTGRFEDQ") RequestBody requestBody4, @Part("QAZSEDFRGHV") RequestBody requestBody5, @Part("ertvhhfuhpmp") RequestBody requestBody6, @Part("HBCXHJBSKHJUD") RequestBody requestBody7, @Part("DHBHJCBHGFVHT") RequestBody requestBody8, @Part("TJHNCDSJKNHKJ") RequestBody requestBody9, @Part MultipartBody.Part part, @Part MultipartBody.Part part2, @Part("OLIKQDSFC5RR") RequestBody requestBody10);
}

/*
 * Holds fixed strings and one numeric limit for the reader: server hosts, endpoint paths, a store
 * link, an ad link, a file suffix, a folder name and a log tag. Every field is a public static
 * final compile-time constant, so uses in other classes are inlined when those classes compile,
 * and changing a value means rebuilding them. Endpoint paths hold no scheme or host, so a full URL
 * needs a host such as API_DOMAIN in front of them. Paths are grouped loosely by service root and
 * controller segment rather than sorted.
 */
package com.bravonor.airitireader.ReaderViewer.Helper;

public class Constants {

    public static final String GOOGLE_MARKET_URL = "market://details?id=com.bravonor.airitireader";
    /**
     * API_DOMAIN_OLD and API_DOMAIN hold the same string, so either yields identical URLs, but
     * they are separate constants and editing one leaves the other unchanged.
     */
    public static final String API_DOMAIN_OLD = "https://www.ebookservice.example/";
    /**
     * Each host ends in a slash and every path here begins with one, so plain concatenation such
     * as API_DOMAIN + API_GET_GETMETA gives ".example//BravonorService/..."; whatever code joins
     * them decides what the seam looks like.
     */
    public static final String API_DOMAIN = "https://www.ebookservice.example/";
    /**
     * A separate host whose paths are the same as API_DOMAIN's, since no path string embeds a
     * host.
     */
    public static final String API_PILOTRUN = "https://pilotrun.ebookservice.example/";
    /**
     * The API_GET_ and API_POST_ prefixes exist only in the names, and no string carries an HTTP
     * method. A trailing slash makes an appended identifier its own segment: GetMetaZip/ + 123
     * gives GetMetaZip/123, while GetMeta + 123 would give GetMeta123, so paths without the slash
     * need a separator supplied before any extra segment.
     */
    public static final String API_GET_GETMETAZIP = "/BravonorService/api/Viewer/GetMetaZip/";
    public static final String API_GET_DOWNLOADEPUB = "/BravonorService/api/Viewer/DownloadEpub/";
    public static final String API_GET_GETMETA = "/BravonorService/api/Viewer/GetMeta";
    public static final String API_GET_GETTOCINFO = "/BravonorService/api/Viewer/GetTocInfo/";
    public static final String API_GET_DOWNLOADPAGEMEDIA = "/BravonorService/api/Viewer/DownloadPageMedia";
    public static final String API_GET_DOWNLOADPAGE = "/BravonorService/api/Viewer/DownloadPage/";
    public static final String API_GET_GETPAGEMEMOIMAGE = "/BravonorService/api/Viewer/GetPageMemoImage";
    public static final String API_POST_ADDBOOKMARK = "/BravonorService/api/Viewer/AddBookMark/";
    public static final String API_GET_GETBOOKMARK = "/BravonorService/api/Viewer/GetBookMark";
    public static final String API_GET_DELBOOKMARK = "/BravonorService/api/Viewer/DelBookMark/";
    public static final String API_POST_ADDNOTE = "/BravonorService/api/Viewer/AddNote/";
    public static final String API_POST_DELNOTE = "/BravonorService/api/Viewer/DelNote/";
    public static final String API_POST_GETNOTE = "/BravonorService/api/Viewer/GetNote/";
    public static final String API_POST_GETMEMOS = "/BravonorService/api/Viewer/GetMemos/";
    public static final String API_POST_CLOSEONLINEREAD = "/BravonorService/api/Viewer/CloseOnlineRead/";
    public static final String API_POST_ADDLASTREADEPUB = "/BravonorService/api/Viewer/AddLastReadEpub/";
    /**
     * Account endpoints are not uniform about the trailing slash: Register and IsRedirectURL have
     * none, while Login/ and ReIPCheck/ do, so each string has to be used exactly as written.
     */
    public static final String API_POST_REGISTER = "/BravonorService/api/Account/Register";
    public static final String API_POST_REGISTERFROMCUSTOMER = "/BravonorService/api/Account/RegisterFromCustomer";
    public static final String API_POST_LOGIN = "/BravonorService/api/Account/Login/";
    public static final String API_POST_ISREDIRECTURL = "/BravonorService/api/Account/IsRedirectURL";
    public static final String API_POST_IDORIP = "/BravonorService/api/Account/IDorIP";
    public static final String API_POST_ISINTEGRATIONUNIT = "/BravonorService/api/Account/IsIntegrationUnit";
    public static final String API_POST_IDBinding = "/BravonorService/api/Account/IDBinding";
    public static final String API_POST_IPBinding = "/BravonorService/api/Account/IPBinding";
    public static final String API_POST_REIPCHECK = "/BravonorService/api/Account/ReIPCheck/";
    public static final String API_GET_GETCUSTOMERBYIP = "/BravonorService/api/Account/GetCustomerByIP";
    /**
     * The final segment starts in lowercase, getDepartmentList, unlike its neighbours; only the
     * string value is sent, so the case must be kept verbatim even if the constant is renamed.
     */
    public static final String API_POST_GETDEPARTMENATLIST = "/BravonorService/api/Account/getDepartmentList";
    /**
     * Borrow/ and Return/ end in a slash for an appended segment; ByTimesRead does not.
     */
    public static final String API_POST_BYTIMESREAD = "/BravonorService/api/Publication/ByTimesRead";
    public static final String API_POST_VIEWSTATUS = "/BravonorService/api/Viewer/ViewStatus/";
    public static final String API_POST_BORROW = "/BravonorService/api/Publication/Borrow/";
    public static final String API_POST_RETURN = "/BravonorService/api/Publication/Return/";
    /**
     * TaazeViewer paths reuse many final segments of the Viewer block, such as GetMetaZip/ and
     * DownloadPage/, so moving a call between the two families swaps only the controller segment.
     * This family also lists endpoints the Viewer block lacks, such as IsLoginOK, BorrowedHistory
     * and GetBookUpdateTime.
     */
    public static final String API_GET_TAAZE_GETMETAZIP = "/BravonorService/api/TaazeViewer/GetMetaZip/";
    public static final String API_GET_TAAZE_DOWNLOADEPUB = "/BravonorService/api/TaazeViewer/DownloadEpub/";
    public static final String API_GET_TAAZE_GETMETA = "/BravonorService/api/TaazeViewer/GetMeta";
    public static final String API_GET_TAAZE_GETTOCINFO = "/BravonorService/api/TaazeViewer/GetTocInfo/";
    public static final String API_GET_TAAZE_DOWNLOADPAGEMEDIA = "/BravonorService/api/TaazeViewer/DownloadPageMedia";
    public static final String API_GET_TAAZE_DOWNLOADPAGE = "/BravonorService/api/TaazeViewer/DownloadPage/";
    public static final String API_GET_TAAZE_GETPAGEMEMOIMAGE = "/BravonorService/api/TaazeViewer/GetPageMemoImage";
    public static final String API_GET_TAAZE_GETBOOKMARK = "/BravonorService/api/TaazeViewer/GetBookMark";
    public static final String API_GET_TAAZE_DELBOOKMARK = "/BravonorService/api/TaazeViewer/DelBookMark/";
    public static final String API_POST_TAAZE_ISLOGINOK = "/BravonorService/api/TaazeViewer/IsLoginOK";
    public static final String API_POST_TAAZE_ADDBOOKMARK = "/BravonorService/api/TaazeViewer/AddBookMark/";
    public static final String API_POST_TAAZE_ADDBOOKMARKEPUBS = "/BravonorService/api/TaazeViewer/AddBookMarkEpubs";
    public static final String API_POST_TAAZE_ADDLASTREADEPUB = "/BravonorService/api/TaazeViewer/AddLastReadEpub/";
    public static final String API_POST_TAAZE_ADDNOTE = "/BravonorService/api/TaazeViewer/AddNote/";
    public static final String API_POST_TAAZE_ADDNOTEEPUBS = "/BravonorService/api/TaazeViewer/AddNoteEpubs";
    public static final String API_POST_TAAZE_BOOKDETAIL = "/BravonorService/api/TaazeViewer/BookDetail";
    public static final String API_POST_TAAZE_BORROWEDHISTORY = "/BravonorService/api/TaazeViewer/BorrowedHistory";
    public static final String API_POST_TAAZE_DELNOTE = "/BravonorService/api/TaazeViewer/DelNote/";
    public static final String API_POST_TAAZE_DELPAGEMEMOIMAGE = "/BravonorService/api/TaazeViewer/DelPageMemoImage/";
    public static final String API_POST_TAAZE_DOWNLOADCOMPLETED = "/BravonorService/api/TaazeViewer/DownloadCompleted/";
    public static final String API_POST_TAAZE_GETBOOKMARKEPUB = "/BravonorService/api/TaazeViewer/GetBookMarkEpub/";
    /**
     * Only the string value reaches the server, so the constant name can change freely but the
     * GetBookUpdateTime segment cannot.
     */
    public static final String API_POST_TAAZE_GETBOOKUPDATTETIME = "/BravonorService/api/TaazeViewer/GetBookUpdateTime";
    public static final String API_POST_TAAZE_GETLASTREADEPUB = "/BravonorService/api/TaazeViewer/GetLastReadEpub/";
    public static final String API_POST_TAAZE_GETNOTE = "/BravonorService/api/TaazeViewer/GetNote/";
    public static final String API_POST_TAAZE_GETNOTEEPUB = "/BravonorService/api/TaazeViewer/GetNoteEpub";
    /**
     * A SendProblemFile path also exists under /api/Profile/ as API_POST_SEND_PROBLEM_FILE; the
     * two differ only in the controller segment.
     */
    public static final String API_POST_TAAZE_SEND_PROBLEM_FILE = "/BravonorService/api/TaazeViewer/SendProblemFile";
    public static final String API_POST_TAAZE_SETPAGEMEMOIMAGE = "/BravonorService/api/TaazeViewer/SetPageMemoImage/";
    /**
     * Paths under /IngramServiceAPI/ sit under a different service root from /BravonorService/. They
     * are spread through this class rather than grouped.
     */
    public static final String API_GET_INGRAM_DELBOOKMARK = "/IngramServiceAPI/api/Viewer/DelBookMark/";
    /**
     * Account and Profile paths resume here. LinkAccount/ and DelLinkAccount/ end with a slash,
     * while ChangePassword and LoginOAuth do not.
     */
    public static final String API_POST_CHANGEPASSWORD = "/BravonorService/api/Account/ChangePassword";
    public static final String API_POST_LINKACCOUNT = "/BravonorService/api/Profile/LinkAccount/";
    public static final String API_POST_DELLINKACCOUNT = "/BravonorService/api/Profile/DelLinkAccount/";
    public static final String API_GET_LOGINOAUTH = "/BravonorService/api/Account/LoginOAuth";
    /**
     * Although its name mentions Ingram, this path sits under the /BravonorService/ root, not
     * /IngramServiceAPI/.
     */
    public static final String API_POST_CHECKINGRAMCONTRACT = "/BravonorService/api/Account/CheckIngramContract";
    public static final String API_POST_SEARCH_ARTICLE = "/BravonorService/api/Search/SearchArticle";
    public static final String API_POST_SEARCH_BY_DOC_ID = "/BravonorService/api/Browse/SearchByDocID/";
    /**
     * These paths use /BravonorService/Service/ with no /api/ segment, so they do not share the
     * prefix of the Viewer, Account and Search paths; AppVersionCheck and GetKeySentencesOfPage
     * below follow the same form.
     */
    public static final String API_POST_GET_CONTENT_BY_DOC_ID = "/BravonorService/Service/GetContentByDocId/";
    public static final String API_POST_GET_ABSTRACT_OF_PAGE_FOR_EPUB = "/BravonorService/Service/GetAbstractOfPageForEpub/";
    public static final String API_POST_GET_KEYWORD_OF_PAGE_FOR_EPUB = "/BravonorService/Service/GetKeywordOfPageForEpub/";
    public static final String API_POST_GET_ENTITIES_OF_PAGE_FOR_EPUB = "/BravonorService/Service/GetEntitiesOfPageForEpub/";
    public static final String API_POST_GET_KEY_SENTENCES_OF_PAGE_FOR_EPUB = "/BravonorService/Service/GetKeySentencesOfPageForEpub/";
    public static final String API_POST_INGRAM_ADDBOOKMARK = "/IngramServiceAPI/api/Viewer/AddBookMark/";
    public static final String API_POST_INGRAM_ADDNOTE = "/IngramServiceAPI/api/Viewer/AddNote/";
    public static final String API_POST_INGRAM_DELNOTE = "/IngramServiceAPI/api/Viewer/DelNote/";
    public static final String API_POST_INGRAM_GETNOTE = "/IngramServiceAPI/api/Viewer/GetNote/";
    public static final String API_POST_INGRAM_GETMEMOS = "/IngramServiceAPI/api/Viewer/GetMemos/";
    /**
     * Only key sentences have a form without the ForEpub suffix; the abstract, keyword and entity
     * lookups appear only in their ForEpub form.
     */
    public static final String API_POST_GET_KEY_SENTENCES_OF_PAGE = "/BravonorService/Service/GetKeySentencesOfPage/";
    public static final String API_POST_INGRAM_CLOSEONLINEREAD = "/IngramServiceAPI/api/Viewer/CloseOnlineRead/";
    public static final String API_POST_INGRAM_ADDLASTREADEPUB = "/IngramServiceAPI/api/Viewer/AddLastReadEpub/";
    public static final String API_POST_FORGETPASSWORD = "/BravonorService/api/Account/ForgetPassword";
    /**
     * Among the EPUB bookmark and note paths, AddBookMarkEpub/, DelBookMarkEpub/, GetBookMarkEpub/
     * and GetLastReadEpub/ end with a slash, while AddNoteEpubs, AddBookMarkEpubs and GetNoteEpub
     * do not.
     */
    public static final String API_POST_ADDBOOKMARKEPUB = "/BravonorService/api/Viewer/AddBookMarkEpub/";
    public static final String API_POST_DELBOOKMARKEPUB = "/BravonorService/api/Viewer/DelBookMarkEpub/";
    public static final String API_POST_ADDNOTEEPUBS = "/BravonorService/api/Viewer/AddNoteEpubs";
    public static final String API_POST_ADDBOOKMARKEPUBS = "/BravonorService/api/Viewer/AddBookMarkEpubs";
    public static final String API_POST_GETBOOKMARKEPUB = "/BravonorService/api/Viewer/GetBookMarkEpub/";
    public static final String API_POST_GETNOTEEPUB = "/BravonorService/api/Viewer/GetNoteEpub";
    public static final String API_POST_GETLASTREADEPUB = "/BravonorService/api/Viewer/GetLastReadEpub/";
    public static final String API_POST_DOWNLOADARTICLE = "/BravonorService/api/Viewer/DownloadArticle/";
    public static final String API_POST_DOWNLOADCOMPLETED = "/BravonorService/api/Viewer/DownloadCompleted/";
    public static final String API_POST_GETPROMPTMESSAGE = "/BravonorService/api/Account/GetPromptMessage";

    /**
     * Unlike the paths, this is a complete https URL with its own host and a query string already
     * attached, so any further parameter must be joined with & rather than ?.
     */
    public static final String AD_URL = "https://www.publisher.example/tw/One-Page/event/home/index?utm_source=ABC&utm_medium=app&utm_id=libverse2024";
    /**
     * A bare name with no leading or trailing slash, so it works as one path component when joined
     * under a parent directory.
     */
    public static final String EpubViewerPath = "EpubViewerPackage";
    /**
     * The leading dot is part of the value, so a base name is joined directly: "page1" +
     * FILE_EXTENSION gives "page1.jpeg".
     */
    public static final String FILE_EXTENSION = ".jpeg";
    /**
     * A host on a different domain from API_DOMAIN, ending in a slash like the other hosts.
     */
    public static final String API_INGRAM_DOMAIN = "https://media.partnerbooks.example/";
    /**
     * An int bound with no unit here; the code that enforces it decides whether it counts
     * characters, code units or bytes, and whether 150 itself is allowed depends on whether it
     * checks with <= or <.
     */
    public static final int MAX_NOTE_LENGTH = 150;
    /**
     * Tag string for Android log calls, kept well under the 23-character tag limit that older
     * Android versions enforce.
     */
    public static final String LOG_TAG = "Bravonor";
    public static final String AE_KEY = "YOUR_AE_KEY";
    public static final String ABCIN_KEY = "YOUR_ABCIN_KEY";
    public static final String API_POST_STARTONLINEREAD = "/BravonorService/api/Viewer/StartOnlineRead/";
    public static final String API_POST_SETREADINGRECORD = "/BravonorService/api/Viewer/SetReadingRecord/";
    public static final String API_POST_SETPAGEMEMOIMAGE = "/BravonorService/api/Viewer/SetPageMemoImage/";
    public static final String API_POST_DELPAGEMEMOIMAGE = "/BravonorService/api/Viewer/DelPageMemoImage/";
    public static final String API_POST_CERTIFICATION = "/BravonorService/api/Account/Certification";
    public static final String API_POST_SET_ACCOUNT_PHOTO = "/BravonorService/api/Profile/SetAccountPhoto";
    public static final String API_POST_SEND_PROBLEM_FILE = "/BravonorService/api/Profile/SendProblemFile";
    /**
     * This is the Ingram counterpart of the GetMetaZip and download paths. It follows the same
     * leading-slash form as the BravonorService paths.
     */
    public static final String API_GET_INGRAM_GETMETAZIP = "/IngramServiceAPI/api/Viewer/GetMetaZip/";
    /**
     * DownloadEpub here has no trailing slash, whereas the Viewer and TaazeViewer DownloadEpub/
     * paths have one, so appending 123 gives DownloadEpub123 here but DownloadEpub/123 there.
     */
    public static final String API_GET_INGRAM_DOWNLOADEPUB = "/IngramServiceAPI/api/Viewer/DownloadEpub";
    public static final String API_GET_INGRAM_GETMETA = "/IngramServiceAPI/api/Viewer/GetMeta";
    public static final String API_GET_INGRAM_GETTOCINFO = "/IngramServiceAPI/api/Viewer/GetTocInfo/";
    public static final String API_GET_INGRAM_DOWNLOADPAGEMEDIA = "/IngramServiceAPI/api/Viewer/DownloadPageMedia";
    public static final String API_GET_INGRAM_DOWNLOADPAGE = "/IngramServiceAPI/api/Viewer/DownloadPage/";
    public static final String API_GET_INGRAM_GETPAGEMEMOIMAGE = "/IngramServiceAPI/api/Viewer/GetPageMemoImage";
    public static final String API_GET_INGRAM_GETBOOKMARK = "/IngramServiceAPI/api/Viewer/GetBookMark";
    /**
     * StartReadRecord and UpdateReadRecord end without a slash, unlike StartOnlineRead/ and
     * SetReadingRecord/, so an identifier cannot be attached to them the same way.
     */
    public static final String API_POST_STARTREADRECORD = "/BravonorService/api/Viewer/StartReadRecord";
    public static final String API_POST_UPDATEREADRECORD = "/BravonorService/api/Viewer/UpdateReadRecord";
    public static final String API_POST_RECERTIFICATION = "/BravonorService/api/Account/ReCertification";
    public static final String API_POST_GETMEMBERACCOUNTBINDINGLIBRARYFROMABCORAE = "/BravonorService/api/Account/GetMemberAccountBindingLibraryFromABCorAE";
    public static final String API_POST_INGRAM_ADDNOTEEPUBS = "/IngramServiceAPI/api/Viewer/AddNoteEpubs";
    public static final String API_POST_INGRAM_ADDBOOKMARKEPUBS = "/IngramServiceAPI/api/Viewer/AddBookMarkEpubs";
    public static final String API_POST_ACCOUNT_INFO = "/BravonorService/api/Profile/AccountInfo";
    /**
     * Unlike the other paths, this one has no /BravonorService or /IngramServiceAPI root segment.
     */
    public static final String API_POST_LOGINFORLIBRARYACCOUNT = "/Account/LoginForLibraryAccount";
    public static final String API_POST_APP_VERSION_CHECK = "/BravonorService/Service/AppVersionCheck";
    public static final String API_POST_SEARCH_SEARCH_EBOOK = "/BravonorService/api/Search/SearchEbook";
    /**
     * BookDetail appears under three roots: Publication here, TaazeViewer in
     * API_POST_TAAZE_BOOKDETAIL, and the IngramServiceAPI Publication path in
     * API_POST_INGRAM_BOOKDETAIL.
     */
    public static final String API_POST_BOOKDETAIL = "/BravonorService/api/Publication/BookDetail";
    public static final String API_POST_INGRAM_SETPAGEMEMOIMAGE = "/IngramServiceAPI/api/Viewer/SetPageMemoImage/";
    public static final String API_POST_INGRAM_DELPAGEMEMOIMAGE = "/IngramServiceAPI/api/Viewer/DelPageMemoImage/";
    public static final String API_POST_INGRAM_BOOKDETAIL = "/IngramServiceAPI/api/Publication/BookDetail";
    public static final String API_POST_INGRAM_GETLASTREADEPUB = "/IngramServiceAPI/api/Viewer/GetLastReadEpub/";
    public static final String API_POST_INGRAM_GETBOOKMARKEPUB = "/IngramServiceAPI/api/Viewer/GetBookMarkEpub/";
    public static final String API_POST_INGRAM_GETNOTEEPUB = "/IngramServiceAPI/api/Viewer/GetNoteEpub";
    public static final String API_POST_INGRAM_DOWNLOADCOMPLETED = "/IngramServiceAPI/api/Viewer/DownloadCompleted/";
    public static final String API_POST_INGRAM_GETLASTPAGE = "/IngramServiceAPI/api/Viewer/GetLastPage/";
    public static final String API_POST_INGRAM_SETREADINGRECORD = "/IngramServiceAPI/api/Viewer/SetReadingRecord/";
    public static final String API_POST_GETLASTPAGE = "/BravonorService/api/Viewer/GetLastPage/";
    /**
     * The constant names spell the segment differently from its value; both this path and its
     * Ingram twin send GetLastPagePdf with no trailing slash, while GetLastPage/ has one.
     */
    public static final String API_POST_GETLASTPAPGEPDF = "/BravonorService/api/Viewer/GetLastPagePdf";
    public static final String API_POST_INGRAM_GETLASTPAPGEPDF = "/IngramServiceAPI/api/Viewer/GetLastPagePdf";
    public static final String API_POST_INGRAM_STARTREADRECORD = "/IngramServiceAPI/api/Viewer/StartReadRecord";
    public static final String API_POST_INGRAM_UPDATEREADRECORD = "/IngramServiceAPI/api/Viewer/UpdateReadRecord";
    public static final String API_POST_INGRAM_STARTONLINEREAD = "/IngramServiceAPI/api/Viewer/StartOnlineRead/";
    /**
     * The only Profile path under /IngramServiceAPI/; its /BravonorService/ counterpart is
     * API_POST_SET_ACCOUNT_PHOTO, with the same final segment.
     */
    public static final String API_POST_INGRAM_SET_ACCOUNT_PHOTO = "/IngramServiceAPI/api/Profile/SetAccountPhoto";
}

/*
 * Maps the signed-in role from LocalStorage.getAuthType(), and for buyers also
 * LocalStorage.isProcurementView(), to the endpoint path or attachment page-type string a caller
 * should use. Every method re-reads that state on each call, so results follow the current login
 * and view with nothing cached here. Most results are bare paths; only the password and profile
 * methods prefix APIConstants.getDomain(). A role a method has no case for yields an empty string.
 * The last five methods are instance methods reached through the lazily created singleton, while
 * the rest are static.
 */
package com.ixraria.city.updated.data.repository;

import com.ixraria.city.updated.data.API.APIConstants;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.GlobalClass;

public class UrlRepo {

    /**
     * The one shared instance, created on the first getInstance call; the class has no other
     * fields, so the instance serves only to reach the non-static methods.
     */
    private static UrlRepo instance;

    /**
     * Private so that the only way to get an object is getInstance.
     */
    private UrlRepo() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UrlRepo getInstance() {
        if(instance == null){
            instance = new UrlRepo();
        }

        return instance;
    }


    /**
     * Only buyer and distributor have a delete path; a seller or any other role gets "". If
     * getAuthType returned null, this switch would throw NullPointerException before reaching
     * default, and the same holds for every switch below.
     */
    public static String getDeletePOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "buyer/po/delete"; break;
            case DISTRIBUTOR:
                url= "distributor/po/delete"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Returns a page-type key rather than a path. A buyer gets "buyer_po" in procurement view and
     * "buyer_seller_view_po" otherwise.
     */
    public static String getPOAttachmentPageType() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller_po"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer_po";
                }else{
                    url= "buyer_seller_view_po";
                }break;
            case DISTRIBUTOR:
                url= "distributor_po"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Unlike getInvoiceAttachmentPageType, ignores the procurement-view flag, so a buyer always
     * gets "buyer_invoice" here.
     */
    public static String getPIAttachmentPageType() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller_invoice"; break;
            case BUYER:
                url= "buyer_invoice"; break;
            case DISTRIBUTOR:
                url= "distributor_invoice"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Matches getPIAttachmentPageType except for a buyer outside procurement view, who gets
     * "buyer_seller_view_invoice" instead of "buyer_invoice".
     */
    public static String getInvoiceAttachmentPageType() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller_invoice"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer_invoice";
                }else{
                    url= "buyer_seller_view_invoice";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor_invoice"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Returns a full URL, not a bare path: a seller gets APIConstants.getDomain() +
     * "seller/updatepassword". The default "" carries no domain prefix.
     */
    public static String getChangePasswordUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= APIConstants.getDomain()+"seller/updatepassword"; break;
            case BUYER:
                url= APIConstants.getDomain()+"buyer/updatepassword"; break;
            case DISTRIBUTOR:
                url= APIConstants.getDomain()+"distributor/updatepassword"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Builds the domain-prefixed URL the same way as getChangePasswordUrl, with "userProfile"
     * under each role prefix.
     */
    public static String getEditProfileUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= APIConstants.getDomain()+"seller/userProfile"; break;
            case BUYER:
                url= APIConstants.getDomain()+"buyer/userProfile"; break;
            case DISTRIBUTOR:
                url= APIConstants.getDomain()+"distributor/userProfile"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * The two roles use differently shaped paths, "buyer/po/add" and "distributor/createPo";
     * sellers get "".
     */
    public static String getCreateEditPOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "buyer/po/add"; break;
            case DISTRIBUTOR:
                url= "distributor/createPo"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Every non-empty result ends in "/", so a following segment can be appended directly. A buyer
     * gets "buyer/invoice/" in procurement view and "anchor/createInvoice/" otherwise.
     */
    public static String getInvoiceDetailUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "invoice/"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/invoice/";
                }else{
                    url= "anchor/createInvoice/";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/invoiceid/"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Every non-empty result ends in "/". A buyer outside procurement view gets "anchorpo/", a
     * seller "po/" and a distributor "distributor/pobyuuid/".
     */
    public static String getPODetailUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "po/"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/po/";
                }else{
                    url= "anchorpo/" ;
                }break;
            case DISTRIBUTOR:
                url= "distributor/pobyuuid/"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Only the non-procurement buyer path, "anchor/po/approve/", ends in a slash; the other two
     * results do not.
     */
    public static String getApprovePOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/po/approve";
                }else{
                    url= "anchor/po/approve/" ;
                }break;
            case DISTRIBUTOR:
                url= "distributor/po/approve"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * The buyer result is "buyer/po/reject" whether or not procurement view is on; sellers get "".
     */
    public static String getRejectPOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                LocalStorage.isProcurementView();
                url= "buyer/po/reject"; break;
            case DISTRIBUTOR:
                url= "distributor/po/reject"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * A seller and a buyer in procurement view both get "seller/po/reject"; a buyer outside that
     * view gets "anchor/po/reject", and a distributor gets "".
     */
    public static String getDeclinePOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/po/reject"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "seller/po/reject";
                }else{
                    url= "anchor/po/reject" ;
                }break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Covers only seller and buyer. The buyer always gets "anchor/po/approve/", regardless of the
     * view flag.
     */
    public static String getAcceptPOUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/po/approve/"; break;
            case BUYER:
                url= "anchor/po/approve/"; break;
            default:
                url= ""; break;
        }
        return  url;
    }

    public static String getDeleteInvoiceUrl() {
        String url;
        // SELLER has no break, so it falls through and shares the BUYER path. Every other role
        // gets "".
        switch (LocalStorage.getAuthType()){
            case SELLER:
            case BUYER:
                url= "seller/invoice/destroy/"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * A buyer outside procurement view gets the GlobalClass.BUYER_SELLER_VIEW_INVOICE_APPROVE
     * constant, while the procurement and distributor cases both use a "piListing/store" path.
     */
    public static String getApproveInvoiceUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/invoice/approve/"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/piListing/store";
                }else{
                    url= GlobalClass.BUYER_SELLER_VIEW_INVOICE_APPROVE;
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/piListing/store"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Same branching as getApproveInvoiceUrl, with GlobalClass.BUYER_SELLER_VIEW_INVOICE_REJECT
     * for a buyer outside procurement view.
     */
    public static String getRejectInvoiceUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/invoice/reject"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/invoice/reject";
                }else{
                    url= GlobalClass.BUYER_SELLER_VIEW_INVOICE_REJECT;
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/invoice/reject"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Both cases return an "associateSeller" path under the role prefix; sellers get "".
     */
    public static String getAccociatedBuyerUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "buyer/associateSeller"; break;
            case DISTRIBUTOR:
                url= "distributor/associateSeller"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Each role has its own notifications path, and a buyer switches between "buyer/notifications"
     * and "anchor/notifications" on the view flag.
     */
    public static String getNotificationUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/notifications"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/notifications";
                }else{
                    url= "anchor/notifications";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/notifications"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Covers all three roles with the same "rodetails" suffix, and does not check the view flag.
     */
    public static String getRoDetailsDPBUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/rodetails"; break;
            case BUYER:
                url= "buyer/rodetails"; break;
            case DISTRIBUTOR:
                url= "distributor/rodetails"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Results end in "?id=", so the caller's id becomes the query value, for example
     * "distributor/changeStatus?id=" + id. The buyer path has no role prefix.
     */
    public static String getChangeStatusDPDUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "changeStatus?id="; break;
            case DISTRIBUTOR:
                url= "distributor/changeStatus?id="; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Same shape as getChangeStatusDPDUrl: the buyer path has no prefix and the distributor path
     * is under "distributor/".
     */
    public static String getBlockDPDUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "blockCompany?id="; break;
            case DISTRIBUTOR:
                url= "distributor/blockCompany?id="; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * A buyer always gets the "anchor/" path here, whatever the view flag says.
     */
    public static String getDPDListUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case BUYER:
                url= "anchor/getDpdList"; break;
            case DISTRIBUTOR:
                url= "distributor/getDpdList"; break;
            default:
                url= ""; break;
        }
        return url;
    }


    /**
     * An instance method, so it is called as
     * UrlRepo.getInstance().getDashboardEligibilityAmountUrl(). The seller path is named
     * differently from the buyer and distributor dashboard paths.
     */
    public String getDashboardEligibilityAmountUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/getBankListDashbord"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/dashboard/show";
                }else{
                    url= "anchor/dashboard";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/dashboard"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Covers only seller and distributor; a buyer falls to default and gets "".
     */
    public String getFRListUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "discountingRequest"; break;
            case DISTRIBUTOR:
                url= "distributor/financingRequest"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Every non-empty result ends in "/". For example, a buyer in procurement view gets
     * "buyerInvoiceByStatus/", while the distributor path is role-prefixed.
     */
    public String getInvoiceListUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "sellerInvoiceByStatus/"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyerInvoiceByStatus/";
                }else{
                    url= "anchorInvoiceByStatus/";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/invoice/"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * A buyer outside procurement view gets the APIConstants.GET_PI_OF_BUYER_SELLER_VIEW_BY_STATUS
     * constant instead of a literal path.
     */
    public String getPIListUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "seller/piListingAPI"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyer/pi";
                }else{
                    url= APIConstants.GET_PI_OF_BUYER_SELLER_VIEW_BY_STATUS;
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/pi"; break;
            default:
                url= ""; break;
        }
        return url;
    }

    /**
     * Mirrors getInvoiceListUrl with PO paths, each ending in "/". A buyer outside procurement
     * view gets "anchorPOByStatus/".
     */
    public String getPOListUrl() {
        String url;
        switch (LocalStorage.getAuthType()){
            case SELLER:
                url= "sellerPOByStatus/"; break;
            case BUYER:
                if(LocalStorage.isProcurementView()){
                    url= "buyerPOByStatus/";
                }else{
                    url= "anchorPOByStatus/";
                }
                break;
            case DISTRIBUTOR:
                url= "distributor/po/"; break;
            default:
                url= ""; break;
        }
        return url;
    }




}

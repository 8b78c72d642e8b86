/*
 * Maps an XSD type name from the profile to the SEDA subclass that edits elements of that type.
 * Some classes serve several names: AppraisalRulesType and AppraisalRuleType both give
 * SEDA_Appraisal, AccessRestrictionRulesType and AccessRestrictionRuleType both give
 * SEDA_AccessRestriction, and KeywordType gives SEDA_ContentDescriptive. Each call builds a new
 * instance, whose constructor loads its own schema.
 */
package profil.seda;

import org.w3c.dom.Element;

/**
 * Factory for the SEDA objects.
 */
public class SEDAFactory {
  
  public static SEDA getInstance(String type, Element elt) {
    // Matching is exact and case-sensitive; a null type throws NullPointerException here.
    if ( type.equals("ArchiveTransferType") ) {
        return new SEDA_ArchiveTransfer(elt);
    } else if(type.equals("ArchiveType")) {
        return new SEDA_Archive(elt);
    } else if(type.equals("ArchiveObjectType")) {
        return new SEDA_ArchiveObject(elt);
    } else if(type.equals("DocumentType")) {
        return new SEDA_Document(elt);
    } else if(type.equals("OrganizationType")) {
      return new SEDA_Organization(elt);
    } else if(type.equals("ContentDescriptionType")) {
      return new SEDA_ContentDescription(elt);
    } else if(type.equals("AppraisalRulesType")) {
      return new SEDA_Appraisal(elt);
    } else if(type.equals("AppraisalRuleType")) {
      return new SEDA_Appraisal(elt);
    } else if(type.equals("AccessRestrictionRulesType")) {
      return new SEDA_AccessRestriction(elt);
    } else if(type.equals("AccessRestrictionRuleType")) {
      return new SEDA_AccessRestriction(elt);
    } else if(type.equals("RelatedObjectReferenceType")) {
      return new SEDA_RelatedObjectReference(elt);
    } else if(type.equals("RelatedDataType")) {
      return new SEDA_RelatedData(elt);
    } else if(type.equals("KeywordType")) {
      return new SEDA_ContentDescriptive(elt);
    } else if(type.equals("ContactType")) {
      return new SEDA_Contact(elt);
    } else if(type.equals("AddressType")) {
      return new SEDA_Address(elt);
    } else if(type.equals("CommunicationType")) {
      return new SEDA_Communication(elt);
    } else if(type.equals("CustodialHistoryType")) {
      return new SEDA_CustodialHistory(elt);
    }
    // Any unlisted type returns null, so callers must check before use.
    return null;
  }
}

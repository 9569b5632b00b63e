package mellevex.jsputil;

/**
 * How StudyFinder.collectStudyLocations keys its entries: by study UID, or by what the request
 * named.
 */
public enum StudyIdentifier {
  SYUI, REQUEST
}

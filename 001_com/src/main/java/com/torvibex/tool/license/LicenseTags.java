/*
 * Turns the tags of a license key into typed answers under two tag schemes, version 1 and version
 * 2. Each getter first drops a null key, then reads the key's version through getVersion. It then
 * looks up the tag definition for that scheme with LicenseKey.getTagValue or LicenseKey.findTag
 * and converts the text into a String, Integer or boolean. The V1_TAGS and V2_TAGS arrays feed the
 * two name lookups at the end. The class holds only static constants and stateless static methods,
 * so calls need no order.
 */
package com.torvibex.tool.license;

import com.torvibex.tool.Strings;

/**
 * Static-only holder with a private constructor, so it is never instantiated and shares no mutable
 * state between callers.
 */
public final class LicenseTags {

    // === version

    public final static LicenseTagDefinition LICENSE_VERSION =
            new LicenseTagDefinition(
                    1
                    , "lv"
                    , "licenseversion"
                    , "LicenseVersion"
                    , "The version of the license tags");

    /**
     * Values stored in the LICENSE_VERSION tag. Getters compare against V2 with equalsIgnoreCase,
     * so any value other than "2" (for example "3") goes down the version 1 branch.
     */
    public final static String V1 = "1"
            , V2 = "2";

    // === v1

    // === version 1 tag definitions

    public final static LicenseTagDefinition
            V1_PRODUCT_IDENTIFIER =
                new LicenseTagDefinition(
                        1
                        , "pid"
                        , "product-id"
                        , "Module Id"
                        , "The module identifier")

            , V1_BIND_IDENTIFIER =
                    new LicenseTagDefinition(
                            1
                            , "bid"
                            , "bind-id"
                            , "Bind Id"
                            , "The bind identifier")

            , V1_CREATION_DATE =
                    new LicenseTagDefinition(
                            1
                            , "cr"
                            , "creation-date"
                            , "Creation Date"
                            , "The bind identifier")

            , V1_EXPIRE_DATE =
                    new LicenseTagDefinition(
                            1
                            , "ex"
                            , "expire"
                            , "Expire Date"
                            , "The expire date")

            , V1_EVALUATION =
                    new LicenseTagDefinition(
                            1
                            , "ev"
                            , "evaluation"
                            , "Evaluation"
                            , "Is this an evaluation license?")

            , V1_NETWORK_USES =
                    new LicenseTagDefinition(
                            1
                            , "nw"
                            , "network-uses"
                            , "Network Uses"
                            , "The number of network uses")

            , V1_MAX_USERS =
                    new LicenseTagDefinition(
                            2
                            , "MCU"
                            , "MAX_USERS"
                            , "Maximum Users"
                            , "The maximum number of users")

            , V1_MAX_DATASETS =
                    new LicenseTagDefinition(
                            2
                            , "MDS"
                            , "MAX_DATASETS"
                            , "Maximum DataSets"
                            , "The maximum number of datasets")
    ;

    /**
     * Search order for findTagDefinitionV1, which returns the first entry whose name matches, so
     * the order here decides the result when entries share a name.
     */
    public final static LicenseTagDefinition[] V1_TAGS =
            new LicenseTagDefinition[] {
                    V1_PRODUCT_IDENTIFIER
                    , V1_BIND_IDENTIFIER
                    , V1_CREATION_DATE
                    , V1_EXPIRE_DATE
                    , V1_EVALUATION
                    , V1_NETWORK_USES
                    , V1_MAX_USERS
                    , V1_MAX_USERS
                    , V1_MAX_DATASETS
            };

    // === v2

    public final static LicenseTagDefinition
            V2_ID =
                new LicenseTagDefinition(
                        2
                        , "id"
                        , "license-id"
                        , "LicenseId"
                        , "The backoffice license identifier")

            , V2_PRODUCT_ID =
                    new LicenseTagDefinition(
                            1
                            , "pi"
                            , "product-id"
                            , "ProductId"
                            , "The product identifier")

            , V2_PRODUCT_NAME =
                    new LicenseTagDefinition(
                            1
                            , "pn"
                            , "product-name"
                            , "ProductName"
                            , "The product name")

            , V2_MODULE_ID_LIST =
                    new LicenseTagDefinition(
                            1
                            , "ml"
                            , "module-id-list"
                            , "ModuleIdList"
                            , "The identifiers of the modules in this license")

            , V2_BIND_ID =
                    new LicenseTagDefinition(
                            1
                            , "bi"
                            , "bind-id"
                            , "BindId"
                            , "The bind identifier")

            , V2_TYPE =
                    new LicenseTagDefinition(
                            1
                            , "lt"
                            , "type"
                            , "Type"
                            , "The license type (full or academic or demo or trial orinstaller)")

            , V2_LIFESPAN =
                    new LicenseTagDefinition(
                            1
                            , "ls"
                            , "lifespan"
                            , "Lifespan"
                            , "The license lifespan (permanent or temporary)")

            , V2_EXPIRE_DATE =
                     new LicenseTagDefinition(
                             1
                             , "ed"
                             , "expire-date"
                             , "LifespanExpireDate"
                             , "The expire date of a temporary license")

            , V2_MTN_EXPIRE_DATE =
                     new LicenseTagDefinition(
                             1
                             , "med"
                             , "maintenance-expire-date"
                             , "MaintenanceExpireDate"
                             , "The expire date of license maintenance")

            , V2_LAUNCH_COUNT =
                      new LicenseTagDefinition(
                              1
                              , "lc"
                              , "launch-count"
                              , "LifespanNumberOfLaunches"
                              , "The number of launches of a temporary license")

            , V2_CREATION_DATE =
                     new LicenseTagDefinition(
                             1
                             , "cd"
                             , "creation-date"
                             , "CreationDate"
                             , "The creation date of the license")

            , V2_RELEASE_VERSION =
                     new LicenseTagDefinition(
                             1
                             , "rv"
                             , "release-version"
                             , "ReleaseVersion"
                             , "The software release version")

            , V2_CON_USES =
                     new LicenseTagDefinition(
                             1
                             , "cu"
                             , "concurrent-uses"
                             , "ConcurrentUses"
                             , "The number of times a license can be handed out by "
                                     + "the server to a desktop client application")

            , V2_CON_LOGINS =
                     new LicenseTagDefinition(
                             1
                             , "cl"
                             , "concurrent-logins"
                             , "ConcurrentLogins"
                             , "The number of concurrent user logins, optionally specified per module")

            , V2_TROUGHPUT_VOLUME =
                     new LicenseTagDefinition(
                             1
                             , "tv"
                             , "throughput-volume"
                             , "ThroughputVolume"
                             , "The throughput volume (integer defining amount per minute)")

            , V2_DATASET_LIMITATION =
                     new LicenseTagDefinition(
                             1
                             , "dl"
                             , "dataset-limitation"
                             , "DatasetLimitation"
                             , "The maximum number of open datasets")

            , V2_INHOUSE =
                      new LicenseTagDefinition(
                              1
                              , "ih"
                              , "in-house"
                              , "InHouse"
                              , "The inhouse flag for products exclusive to the main office")

            , V2_ACTIVATION_PRODUCT =
                      new LicenseTagDefinition(
                              1
                              , "ap"
                              , "activation-product"
                              , "The activation product id"
                              , "The activation product id of this license")

            , V2_ACTIVATION_KEY =
                      new LicenseTagDefinition(
                              1
                              , "ak"
                              , "activation-key"
                              , "InHouse"
                              , "The activation key of this license")
            ;

    /**
     * Search order for findTagDefinitionV2. The loop stops at the first name match, so earlier
     * entries win over later ones with an equal name.
     */
    public final static LicenseTagDefinition[] V2_TAGS =
            new LicenseTagDefinition[] {
                    V2_ID
                    , V2_PRODUCT_ID
                    , V2_PRODUCT_NAME
                    , V2_MODULE_ID_LIST
                    , V2_BIND_ID
                    , V2_TYPE
                    , V2_LIFESPAN
                    , V2_EXPIRE_DATE
                    , V2_MTN_EXPIRE_DATE
                    , V2_LAUNCH_COUNT
                    , V2_CREATION_DATE
                    , V2_RELEASE_VERSION

                    , V2_CON_USES
                    , V2_CON_LOGINS
                    , V2_TROUGHPUT_VOLUME
                    , V2_DATASET_LIMITATION
                    , V2_INHOUSE
                    , V2_ACTIVATION_PRODUCT
                    , V2_ACTIVATION_KEY
            };

    // type

    public final static String
            V2_TYPE_FULL = "f"
            , V2_TYPE_DEMO = "d"
            , V2_TYPE_ACADEMIC = "a"
            , V2_TYPE_TRIAL = "t"
            , V2_TYPE_INSTALLER = "i";

    // lifespan

    public final static String
            V2_LIFESPAN_PERMANENT = "p"
            , V2_LIFESPAN_TEMPORARY = "t";

    /**
     * Tag text that the numeric getters turn into 0. A returned 0 therefore means no limit rather
     * than a limit of zero. It is compared case-insensitively, so "U" counts too.
     */
    public final static String
            V2_UNLIMITED = "u";

    public final static Integer
            DEFAULT_LAUNCH_COUNT = 20
    ;

    // === getter methods

    public static String getVersion(LicenseKey key) {
        // Each other getter checks for a null key itself before calling here, because it calls
        // equalsIgnoreCase on the version this method returns.
        if (key == null) {
            return null;
        }

        // V1 is the default value handed to getTagValue, so the version 1 rules are tied to this
        // second argument rather than to an explicit check.
        return key.getTagValue(LICENSE_VERSION, V1);
    }

    /**
     * Returns a license identifier.
     *
     * version 2 only
     *
     * @param key The license.
     * @return The license identifier.
     */
    public static String getLicenseId(LicenseKey key) {
        // Version 2 only. A null key and a version 1 key both give null.
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // An empty-string default plus the length check turn a missing tag and an empty value
            // into the same null result, so callers never receive "".
            String id = key.getTagValue(V2_ID, "");
            if (id.length() == 0) {
                return null;
            }

            return id;
        }

        // Version 1 defines no license id tag, so every non-V2 key ends here.
        return null;
    }

    public static String getProductId(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        // Version 1 keys return null here even though V1_PRODUCT_IDENTIFIER exists. That tag is
        // read by the module list getters instead.
        if (version.equalsIgnoreCase(V2)) {
            String id = key.getTagValue(V2_PRODUCT_ID, "");
            // Empty text is reported as null, as in getLicenseId.
            if (id.length() == 0) {
                return null;
            }

            return id;
        }

        return null;
    }

    public static String getProductName(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        // Same pattern as getProductId: version 2 only, and an empty value becomes null.
        if (version.equalsIgnoreCase(V2)) {
            String id = key.getTagValue(V2_PRODUCT_NAME, "");
            if (id.length() == 0) {
                return null;
            }

            return id;
        }

        return null;
    }

    public static String getModuleIdListRaw(LicenseKey key) {
        if (key == null) {
            // Unlike the single-value getters, a null key gives "" here, so the result can be used
            // as text without a null check.
            return "";
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Returned as stored, separators included, without splitting or trimming.
            return key.getTagValue(V2_MODULE_ID_LIST, "");
        }
        else {
            // For version 1 the single product identifier is the whole module list text.
            return key.getTagValue(V1_PRODUCT_IDENTIFIER, "");
        }
    }

    public static String[] getModuleIdList(LicenseKey key) {
        if (key == null) {
            // A fresh empty array for a null key lets callers loop over the result without a null
            // check.
            return new String[]{};
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            String ids = key.getTagValue(V2_MODULE_ID_LIST, "");
            // The emptiness check comes before splitting, so a missing or blank tag yields zero
            // modules rather than whatever Strings.split returns for "".
            if (ids.length() == 0) {
                return new String[]{};
            }

            // Identifiers are separated by semicolons. A stored "A;B" is passed to Strings.split
            // with ";" as the separator.
            return Strings.split(ids, ";");
        }
        else {
            // Version 1 always returns exactly one element, even when the tag text is empty. So
            // version 1 membership checks compare against that single value.
            String id = key.getTagValue(V1_PRODUCT_IDENTIFIER, "");
            return new String[] {id};
        }
    }

    /**
     * Get whether this license has the given module id specified.
     *
     * @param key The license.
     * @param moduleId The module id.
     * @return True if the id exists.
     */
    public static boolean hasModuleId(LicenseKey key
            , String moduleId) {

        // A null key is never said to hold a module, whatever moduleId is.
        if (key == null) {
            return false;
        }

        String[] idList = getModuleIdList(key);

        // Membership is delegated to Strings.listContains over the array from getModuleIdList, so
        // that method's version rules apply here too.
        return Strings.listContains(idList, moduleId);
    }

    /**
     * Get whether this license has the list of module identifiers.
     *
     * @param key The license.
     * @param requiredIds The module identifiers.
     * @return True if all identifiers are specified.
     */
    public static boolean hasModuleIdList(LicenseKey key
            , String[] requiredIds) {

        if (key == null) {
            return false;
        }

        // A null or empty requirement list returns false, not true. Asking for no modules never
        // counts as a match.
        if (requiredIds == null || requiredIds.length <= 0) {
            return false;
        }

        // The list is built once and reused for every required id, instead of calling hasModuleId
        // once per id.
        String[] moduleIds = getModuleIdList(key);
        for (String requiredId : requiredIds) {
            // Every required id must be present, and the first missing one ends the loop. Example:
            // requiring {"A","C"} against a key listing A;B returns false at "C" without checking
            // further.
            if (!Strings.listContains(moduleIds, requiredId)) {
                return false;
            }
        }

        return true;
    }

    public static Integer getConcurrentLogins(LicenseKey key) {
        // Passes a null module id, which goes unchanged to findTag for version 2 keys.
        return getConcurrentLogins(key, null);
    }

    public static Integer getConcurrentLogins(LicenseKey key, String moduleId) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Only version 2 passes the module id to findTag, because concurrent logins may be
            // given per module. The version 1 branch ignores moduleId.
            LicenseTag tag = key.findTag(V2_CON_LOGINS, moduleId);
            if (tag == null) {
                return null;
            }

            // "u" gives 0, so callers must read 0 as unlimited. Any other value is parsed as a
            // number.
            if (tag.getValue().equalsIgnoreCase(V2_UNLIMITED)) {
                return 0;
            }
            else {
                // new Integer(String) parses a base-10 number and throws NumberFormatException on
                // other text such as "ten". A malformed tag therefore raises an exception instead
                // of returning null.
                return new Integer(tag.getValue());
            }
        }
        else {
            // For version 1, concurrent logins come from the maximum-users tag. There is no "u"
            // handling in this branch, so only numeric text parses.
            LicenseTag tag = key.findTag(V1_MAX_USERS);
            if (tag == null) {
                return null;
            }

            return new Integer(tag.getValue());
        }
    }

    public static Integer getConcurrentUses(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 concurrent uses follow the same rule as logins: a missing tag gives null,
            // "u" gives 0, and anything else is parsed.
            LicenseTag tag = key.findTag(V2_CON_USES);
            if (tag == null) {
                return null;
            }

            if (tag.getValue().equalsIgnoreCase(V2_UNLIMITED)) {
                return 0;
            }
            else {
                return new Integer(tag.getValue());
            }
        }
        else {
            // Version 1 reads the network-uses tag and parses it directly, so non-numeric text
            // throws NumberFormatException.
            LicenseTag tag = key.findTag(V1_NETWORK_USES);
            if (tag == null) {
                return null;
            }

            return new Integer(tag.getValue());
        }
    }

    public static String getExpireDate(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // The date comes back as raw tag text without parsing. Version 2 reads the lifespan
            // expire tag, and version 1 reads its own expire tag.
            LicenseTag tag = key.findTag(V2_EXPIRE_DATE);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            LicenseTag tag = key.findTag(V1_EXPIRE_DATE);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
    }

    public static String getMaintenanceExpireDate(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 only. The maintenance date is raw text, and a missing tag gives null.
            LicenseTag tag = key.findTag(V2_MTN_EXPIRE_DATE);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            // Version 1 has no maintenance tag, so the answer is always null.
            return null;
        }
    }

    public static Integer getLaunchCount(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // A missing launch-count tag gives null and "u" gives 0. Callers must tell these apart
            // from a parsed count.
            LicenseTag tag = key.findTag(V2_LAUNCH_COUNT);
            if (tag == null) {
                return null;
            }

            if (tag.getValue().equalsIgnoreCase(V2_UNLIMITED)) {
                return 0;
            }
            else {
                return new Integer(tag.getValue());
            }
        }
        else {
            // Version 1 keys carry no launch count, so null is returned.
            return null;
        }
    }

    public static String getCreationDate(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Both versions return the creation date as unparsed text from their own tag.
            LicenseTag tag = key.findTag(V2_CREATION_DATE);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            LicenseTag tag = key.findTag(V1_CREATION_DATE);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
    }

    public static Integer getDataSetLimitation(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 dataset limit: a missing tag gives null, "u" gives 0 meaning unlimited,
            // and otherwise the value is parsed.
            LicenseTag tag = key.findTag(V2_DATASET_LIMITATION);
            if (tag == null) {
                return null;
            }

            if (tag.getValue().equalsIgnoreCase(V2_UNLIMITED)) {
                return 0;
            }
            else {
                return new Integer(tag.getValue());
            }
        }
        else {
            // Version 1 parses the max-datasets tag directly, with no "u" handling.
            LicenseTag tag = key.findTag(V1_MAX_DATASETS);
            if (tag == null) {
                return null;
            }

            return new Integer(tag.getValue());
        }
    }

    public static Integer getThroughputVolume(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_TROUGHPUT_VOLUME);
            if (tag == null) {
                return null;
            }
            else if (tag.getValue() == null) {
                return null;
            }

            if (tag.getValue().equalsIgnoreCase(V2_UNLIMITED)) {
                return 0;
            }
            else {
                return new Integer(tag.getValue());
            }
        }
        else {
            // Version 1 defines no throughput tag.
            return null;
        }
    }

    public static String getBindIdentifier(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // The bind id is returned as raw text for both versions, each from its own tag.
            LicenseTag tag = key.findTag(V2_BIND_ID);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            LicenseTag tag = key.findTag(V1_BIND_IDENTIFIER);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
    }

    public static String getReleaseVersion(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 only. Version 1 keys always give null.
            LicenseTag tag = key.findTag(V2_RELEASE_VERSION);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            return null;
        }
    }

    public static boolean isTypeAcademic(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Each isType check compares the same V2_TYPE value with one code, so at most one of
            // them is true for a version 2 key. A missing type tag makes them all false.
            LicenseTag tag = key.findTag(V2_TYPE);
            if (tag == null) {
                return false;
            }

            // Comparison is case-insensitive, so "A" and "a" both count as academic.
            return tag.getValue().equalsIgnoreCase(V2_TYPE_ACADEMIC);
        }
        else {
            // Version 1 has no type tag. Among the type checks, only isTypeFull answers true for
            // version 1 keys.
            return false;
        }
    }

    public static boolean isTypeDemo(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_TYPE);
            if (tag == null) {
                return false;
            }

            // Matches the demo code "d" regardless of case.
            return tag.getValue().equalsIgnoreCase(V2_TYPE_DEMO);
        }
        else {
            return false;
        }
    }

    public static boolean isTypeTrial(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_TYPE);
            if (tag == null) {
                return false;
            }

            // Matches the trial code "t". The lifespan constant V2_LIFESPAN_TEMPORARY is also "t",
            // but it is read from a different tag.
            return tag.getValue().equalsIgnoreCase(V2_TYPE_TRIAL);
        }
        else {
            return false;
        }
    }

    public static boolean isTypeInstaller(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_TYPE);
            if (tag == null) {
                return false;
            }

            // Matches the installer code "i" regardless of case.
            return tag.getValue().equalsIgnoreCase(V2_TYPE_INSTALLER);
        }
        else {
            return false;
        }
    }

    public static boolean isTypeFull(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_TYPE);
            if (tag == null) {
                return false;
            }

            return tag.getValue().equalsIgnoreCase(V2_TYPE_FULL);
        }
        else {
            // Version 1 keys count as full licenses, so unlike the other type checks this branch
            // returns true.
            return true;
        }
    }

    public static boolean isLifespanTemporary(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_LIFESPAN);
            if (tag == null) {
                // A version 2 key without a lifespan tag is reported as neither temporary nor
                // permanent, because both lifespan methods return false.
                return false;
            }

            return tag.getValue().equalsIgnoreCase(V2_LIFESPAN_TEMPORARY);
        }
        else {
            // Version 1 infers a temporary license from the presence of its expire-date tag alone.
            // The date value is not read.
            LicenseTag tag = key.findTag(V1_EXPIRE_DATE);
            if (tag == null) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    public static boolean isLifespanPermanent(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_LIFESPAN);
            if (tag == null) {
                return false;
            }

            // Compared case-insensitively with "p". A lifespan value that is neither "p" nor "t"
            // makes both lifespan methods false.
            return tag.getValue().equalsIgnoreCase(V2_LIFESPAN_PERMANENT);
        }
        else {
            // For version 1 this is the exact inverse of isLifespanTemporary. No expire tag means
            // permanent, so exactly one of the two holds for any non-null version 1 key.
            LicenseTag tag = key.findTag(V1_EXPIRE_DATE);
            if (tag == null) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    public static boolean isInhouse(LicenseKey key) {
        if (key == null) {
            return false;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            LicenseTag tag = key.findTag(V2_INHOUSE);
            if (tag == null) {
                return false;
            }

            // Only the presence of the in-house tag matters. Its value is never read, so even an
            // empty value reports true.
            return true;
        }
        else {
            // For version 1 the answer comes from whether the evaluation tag is present, with its
            // value ignored.
            LicenseTag tag = key.findTag(V1_EVALUATION);
            if (tag == null) {
                return false;
            }

            return true;
        }
    }

    public static String getActivationProduct(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 only. The activation product is raw text, and a missing tag gives null.
            LicenseTag tag = key.findTag(V2_ACTIVATION_PRODUCT);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            return null;
        }
    }

    public static String getActivationKey(LicenseKey key) {
        if (key == null) {
            return null;
        }

        String version = getVersion(key);

        if (version.equalsIgnoreCase(V2)) {
            // Version 2 only. The activation key is raw text, and a missing tag or a version 1 key
            // gives null.
            LicenseTag tag = key.findTag(V2_ACTIVATION_KEY);
            if (tag == null) {
                return null;
            }
            else {
                return tag.getValue();
            }
        }
        else {
            return null;
        }
    }

    // === helper methods

    public static LicenseTagDefinition findTagDefinitionV1(String name) {
        // The name match ignores case. A null name never matches, since equalsIgnoreCase(null) is
        // false, so it falls through to null just as an unknown name does.
        for (LicenseTagDefinition definition : V1_TAGS) {
            if (definition.getName().equalsIgnoreCase(name)) {
                return definition;
            }
        }

        return null;
    }

    public static LicenseTagDefinition findTagDefinitionV2(String name) {
        // Same search as findTagDefinitionV1, but only over V2_TAGS. A name defined only for
        // version 1 gives null here.
        for (LicenseTagDefinition definition : V2_TAGS) {
            if (definition.getName().equalsIgnoreCase(name)) {
                return definition;
            }
        }

        return null;
    }

    // === instance

    private LicenseTags() {
    }
}

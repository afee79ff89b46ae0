/*
 * Holds two unmodifiable maps from language enum values to string resource ids, each filled once
 * in a static block, and turns the first map into parallel arrays of display names and enum
 * values. Both arrays come from iterating the same EnumMap, whose order is the enum's declaration
 * order rather than the order of the put calls. So index i of the names array names the language
 * at index i of the languages array. The second map gives the same languages but lets regional
 * variants share one name id.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the string resource ids of the user visible language names.
 */
public class LanguageResources {
  /**
   * Provides resource ids associated with each language. Language name ids are for user visible names.
   */
  public static final Map<CommunityCoreDefs.Language, Integer> languageNameIds;

  static {
    // An EnumMap iterates in enum declaration order, not in the order of the put calls below, and
    // that order fixes the order of both arrays the getters return.
    final Map<CommunityCoreDefs.Language, Integer> startingLanguageNameIds = new EnumMap<>(CommunityCoreDefs.Language.class);

    // NONE maps to the not-specified label, so the no-language entry appears in both arrays
    // alongside the real languages.
    startingLanguageNameIds.put(CommunityCoreDefs.Language.NONE, R.string.settings_component_profile_value_not_specified);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.CS, R.string.language_cs);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.DA, R.string.language_da);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.DE, R.string.language_de);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.EN_GB, R.string.language_en_gb);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.EN, R.string.language_en);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.ES, R.string.language_es);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.ES_MX, R.string.language_es_mx);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.FR, R.string.language_fr);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.FR_CA, R.string.language_fr_ca);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.ID, R.string.language_id);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.IT, R.string.language_it);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.HU, R.string.language_hu);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.NL, R.string.language_nl);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.NO, R.string.language_no);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.PL, R.string.language_pl);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.PT_BR, R.string.language_pt_br);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.PT, R.string.language_pt);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.RU, R.string.language_ru);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.RO, R.string.language_ro);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.FI, R.string.language_fi);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.SV, R.string.language_sv);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.VI, R.string.language_vi);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.TR, R.string.language_tr);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.AR, R.string.language_ar);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.EL, R.string.language_el);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.JA, R.string.language_ja);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.KO, R.string.language_ko);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.TH, R.string.language_th);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.ZH_CN, R.string.language_zhs);
    startingLanguageNameIds.put(CommunityCoreDefs.Language.ZH_TW, R.string.language_zht);

    // Wrapped after filling so callers cannot change the public map.
    languageNameIds = Collections.unmodifiableMap(startingLanguageNameIds);
  }

  /**
   * Alternative language name ids, where regional variants of a language share one name.
   */
  public static final Map<CommunityCoreDefs.Language, Integer> alternateLanguageNameIds;

  static {
    // Unlike languageNameIds, this map has no NONE entry, so a lookup for NONE returns null.
    final Map<CommunityCoreDefs.Language, Integer> startingAlternativeLanguageNameIds =
        new EnumMap<>(CommunityCoreDefs.Language.class);

    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.CS, R.string.language_cs);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.DA, R.string.language_da);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.DE, R.string.language_de);
    // Regional pairs share one id here: EN and EN_GB, ES and ES_MX, FR and FR_CA, PT and PT_BR,
    // and ZH_CN and ZH_TW each resolve to the same string.
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.EN_GB, R.string.language_en_antarctica);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.EN, R.string.language_en_antarctica);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.ES, R.string.language_es_spain);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.ES_MX, R.string.language_es_spain);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.FR, R.string.language_fr_canada);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.FR_CA, R.string.language_fr_canada);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.ID, R.string.language_id);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.IT, R.string.language_it);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.HU, R.string.language_hu);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.NL, R.string.language_nl);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.NO, R.string.language_no);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.PL, R.string.language_pl);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.PT_BR, R.string.language_pt_brazil);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.PT, R.string.language_pt_brazil);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.RU, R.string.language_ru);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.RO, R.string.language_ro);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.FI, R.string.language_fi);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.SV, R.string.language_sv);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.VI, R.string.language_vi);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.TR, R.string.language_tr);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.AR, R.string.language_ar);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.EL, R.string.language_el);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.JA, R.string.language_ja);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.KO, R.string.language_ko);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.TH, R.string.language_th);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.ZH_CN, R.string.language_zhs_tawian);
    startingAlternativeLanguageNameIds.put(CommunityCoreDefs.Language.ZH_TW, R.string.language_zhs_tawian);

    alternateLanguageNameIds = Collections.unmodifiableMap(startingAlternativeLanguageNameIds);
  }

  /**
   * Retrieves all text names for each language
   *
   * @param context Context used to resolve the strings
   * @return String array with all text names corresponding to languages
   */
  public static String[] getLanguageNames(Context context) {
    final List<String> languageNames = new ArrayList<>();
    for (Integer resId : languageNameIds.values()) {
      // Each id is resolved through the context, so names follow that context's current locale;
      // the array has one entry per map entry, NONE included.
      languageNames.add(context.getString(resId));
    }
    return languageNames.toArray(new String[languageNames.size()]);
  }

  /**
   * Retrieves all languages
   *
   * @return Array with all languages, in the same order as the names of getLanguageNames
   */
  public static CommunityCoreDefs.Language[] getLanguages() {
    final List<CommunityCoreDefs.Language> languages = new ArrayList<>();
    // keySet iterates in the same enum order as values(), which keeps this array aligned by index
    // with getLanguageNames.
    for (CommunityCoreDefs.Language language : languageNameIds.keySet()) {
      languages.add(language);
    }
    // A new array is built on each call, so changing it does not affect the map.
    return languages.toArray(new CommunityCoreDefs.Language[languages.size()]);
  }
}

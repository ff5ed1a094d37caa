/*
 * Holds fixed locations the app uses: a per-app external files directory for cached data and two
 * complete web-page addresses. Everything is a static field that is read directly; there are no
 * methods, and the URL strings are never assembled or altered here.
 */
package map.android.baidu.lutao.config;

import map.android.baidu.lutao.api.ApiHelper;

public class UrlConfig {



    /**
     * Computed once, when the class is first initialized, so ApiHelper must already be able to
     * supply an application context by then. The trailing slash lets callers append a file name
     * directly. If getExternalFilesDir returns null, string concatenation yields the text "null/"
     * instead of throwing.
     */
    public static final String cacheDir = ApiHelper.getSysApi().getApplicationContext().getExternalFilesDir("lutao") + "/";

    /**
     * This is a compile-time string constant, so the compiler inlines it into callers; reading it
     * does not initialize the class or evaluate cacheDir. Every query parameter is written into
     * the literal, so any change means editing the text itself.
     */
    public static final String userCenterUrl = "https://newclient.map.baidu.com/client/ugccenter/fe/page/newUserCenterPage.html?channel=1008648b&gid=&sinan=YOUR_SINAN&cuid=YOUR_CUID&sesid=&map_city_id=131&sv=19.4.0&scene_code=1100000000010000&lct_id=131&device_type=1&gpt_mode=1&dpi=%28326%2C326%29&ndid=&support_abi=&glr=Adreno&net=1&bduid=YOUR_BDUID&abtest=105484%2C105449%2C105406%2C105325%2C105311%2C105295%2C105280%2C105269%2C105249%2C105229%2C105218%2C105207%2C105314%2C105197%2C105190%2C105180%2C103300%2C105119%2C105145%2C105084%2C103856%2C103881%2C105051%2C104929%2C104917%2C103582%2C104887%2C104885%2C105259%2C104770%2C104691%2C105304%2C104673%2C45170%2C104573%2C104557%2C105081%2C104801%2C104055%2C45243%2C104671%2C104263%2C104940%2C104665%2C104532%2C105074%2C104081%2C44949%2C104783%2C103256%2C104045%2C103993%2C103944%2C104315%2C103526%2C103628%2C104583%2C103765%2C104993%2C105215%2C103229%2C105478%2C104148%2C105147%2C104859%2C103275%2C102412%2C102942%2C103710%2C103479&co=&cpu=ARMv7&resid=01&gpt_role=1&mb=iPhone11%2C8&gpt_switch=&sc_type=0&os=iphone16.299999&patchver=&zid=YOUR_ZID&gk=1&screen=%28828%2C1792%29&ctm=1704252107.269000&oem=&ver=1&mlogid=272834881&cpu_abi=&glv=&op_activity=&phonebrand=apple&first_install=&c=131&loc=(12944209.782284,4845447.641728)&b=(12943425,4843740,12945000,4847148)&bc=131&zoom=17.000000&stbar_height=48";


    /**
     * Carries the same query parameters as userCenterUrl apart from the path and a few values, so
     * changing a shared parameter means updating both literals.
     */
    public static final String cashRecordsUrl  = "https://newclient.map.baidu.com/tangram/cash-records/?page_from=&channel=1008648b&gid=&sinan=YOUR_SINAN&cuid=YOUR_CUID&sesid=&map_city_id=131&sv=19.4.0&scene_code=1100000000010000&lct_id=131&device_type=1&gpt_mode=1&dpi=%28326%2C326%29&ndid=&support_abi=&glr=Adreno&net=1&bduid=YOUR_BDUID&abtest=105484%2C105449%2C105406%2C105325%2C105311%2C105295%2C105280%2C105269%2C105249%2C105229%2C105218%2C105207%2C105314%2C105197%2C105190%2C105180%2C103300%2C105119%2C105145%2C105084%2C103856%2C103881%2C105051%2C104929%2C104917%2C103582%2C104887%2C104885%2C105259%2C104770%2C104691%2C105304%2C104673%2C45170%2C104573%2C104557%2C105081%2C104801%2C104055%2C45243%2C104671%2C104263%2C104940%2C104665%2C104532%2C105074%2C104081%2C44949%2C104783%2C103256%2C104045%2C103993%2C103944%2C104315%2C103526%2C103628%2C104583%2C103765%2C104993%2C105215%2C103229%2C105478%2C104148%2C105147%2C104859%2C103275%2C102412%2C102942%2C103710%2C103479&co=&cpu=ARMv7&resid=01&gpt_role=1&mb=iPhone11%2C8&gpt_switch=&sc_type=0&os=iphone16.299999&patchver=&zid=YOUR_ZID&gk=1&screen=%28828%2C1792%29&ctm=1704252164.484000&oem=&ver=1&mlogid=273154132&cpu_abi=&glv=&op_activity=&phonebrand=apple&first_install=&c=131&loc=(12944210.987178,4845447.613868)&b=(12943425,4843740,12945000,4847148)&bc=131&zoom=17.000000&stbar_height=48";

}

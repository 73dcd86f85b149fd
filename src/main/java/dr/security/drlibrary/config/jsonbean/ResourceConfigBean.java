/*
 * Declares no fields or methods, so its instances carry no data.
 */
package dr.security.drlibrary.config.jsonbean;

public class ResourceConfigBean {

}

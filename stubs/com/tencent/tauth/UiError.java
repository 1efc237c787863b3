/* Stand-in for the Tencent QQ SDK (not served by any registry): the error of a failed QQ call
 * (this stand-in only ever cancels, so none is made). */
package com.tencent.tauth;

public class UiError {
}

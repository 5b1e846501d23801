// Stand-in for Umeng SNS's UMSNSException.
package com.umeng.api.sns;

public class UMSNSException extends Exception {
}

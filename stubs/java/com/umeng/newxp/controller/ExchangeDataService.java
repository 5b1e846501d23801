// Stand-in for Umeng app exchange's ExchangeDataService.
package com.umeng.newxp.controller;

public class ExchangeDataService {
}

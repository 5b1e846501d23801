package cn.albevex.bjcity.activity;

public final class R {
}

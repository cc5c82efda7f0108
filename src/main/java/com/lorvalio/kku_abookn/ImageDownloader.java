package com.lorvalio.kku_abookn;

// 사진은 Picasso가 내려받으므로 이 클래스는 만들어지기만 함
public class ImageDownloader {
}

package com.bravonor.airitireader.api

/// <summary>
/// 文章下載狀態
/// </summary>
enum class ArticleDownloadStatus( val value: String, val title: String) {
    /// <summary>
    /// 立即閱讀
    /// </summary>
    Download("1", "立即閱讀"),
    /// <summary>
    /// 目前所在單位未採購
    /// </summary>
    Recommend("2", "目前所在單位未採購"),
    /// <summary>
    /// 資料延後公開
    /// </summary>
    Later("3", "資料延後公開"),
    /// <summary>
    /// 連結館藏
    /// </summary>
    Link("4", "連結館藏"),
    /// <summary>
    /// 作者未授權
    /// </summary>
    NoAuthorization("5", "作者未授權"),
    /// <summary>
    /// 未知
    /// </summary>
    Unknown("6", "暫不提供下載服務")
}

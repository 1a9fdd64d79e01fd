/* Default ad remover, used until ad rules have been pulled: hides common ad containers. */
(function () {
    var selectors = [
        'iframe[src*="ads"]',
        'ins.adsbygoogle',
        '[id^="ad_"]', '[id^="ad-"]',
        '[class^="ad_"]', '[class^="ad-"]',
        '.advert', '.advertisement', '.ad-banner', '.banner-ad'
    ];
    var css = document.getElementById('cloudbox_adremover_css');
    if (!css) {
        css = document.createElement('style');
        css.id = 'cloudbox_adremover_css';
        (document.head || document.documentElement).appendChild(css);
    }
    css.innerHTML = selectors.join(',') + '{display:none !important;}';
})();

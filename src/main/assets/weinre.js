/* Remote debugging: loads the weinre target script from window.WeinreServerURL for window.WeinreServerId. */
(function () {
    if (!window.WeinreServerURL || window._lanteviaWeinre) {
        return;
    }
    window._lanteviaWeinre = true;
    var script = document.createElement('script');
    script.src = window.WeinreServerURL + 'target/target-script-min.js#' + (window.WeinreServerId || 'anonymous');
    (document.head || document.documentElement).appendChild(script);
})();

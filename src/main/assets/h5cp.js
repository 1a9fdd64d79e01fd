/* HTML5 compatibility for older web views: requestAnimationFrame and performance.now fallbacks. */
(function () {
    if (!window.performance) {
        window.performance = {};
    }
    if (!window.performance.now) {
        var start = Date.now();
        window.performance.now = function () {
            return Date.now() - start;
        };
    }
    if (!window.requestAnimationFrame) {
        window.requestAnimationFrame = window.webkitRequestAnimationFrame || function (callback) {
            return setTimeout(function () {
                callback(window.performance.now());
            }, 16);
        };
        window.cancelAnimationFrame = window.webkitCancelAnimationFrame || clearTimeout;
    }
})();

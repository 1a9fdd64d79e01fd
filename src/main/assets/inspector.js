/* In-page inspector: insert() starts keeping console output and errors, start() shows them in a panel. */
(function () {
    if (window._LanteViaInspector) {
        return;
    }
    var lines = [];
    var panel = null;
    var add = function (level, args) {
        var text = level + ': ' + Array.prototype.map.call(args, String).join(' ');
        lines.push(text);
        if (panel) {
            var row = document.createElement('div');
            row.textContent = text;
            panel.appendChild(row);
        }
    };
    window._LanteViaInspector = {
        inserted: false,
        insert: function () {
            if (this.inserted) {
                return;
            }
            this.inserted = true;
            ['log', 'info', 'warn', 'error'].forEach(function (level) {
                var original = console[level];
                console[level] = function () {
                    add(level, arguments);
                    return original.apply(console, arguments);
                };
            });
            window.addEventListener('error', function (e) {
                add('error', [e.message + ' (' + e.filename + ':' + e.lineno + ')']);
            });
        },
        start: function () {
            this.insert();
            if (panel || !document.body) {
                return;
            }
            panel = document.createElement('div');
            panel.style.cssText = 'position:fixed;left:0;right:0;bottom:0;max-height:40%;overflow:auto;'
                + 'background:rgba(0,0,0,.85);color:#fff;font:12px monospace;padding:4px;z-index:2147483647';
            lines.forEach(function (text) {
                var row = document.createElement('div');
                row.textContent = text;
                panel.appendChild(row);
            });
            document.body.appendChild(panel);
        }
    };
})();

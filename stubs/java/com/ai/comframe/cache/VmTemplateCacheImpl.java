// Stand-in for the workflow framework's template cache: template tag to template.
package com.ai.comframe.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;
import com.ai.comframe.config.bo.BOVmTemplateBean;
import com.ai.comframe.config.dao.impl.VmTemplateDAOImpl;
import java.util.HashMap;
import java.util.Map;

public class VmTemplateCacheImpl extends AbstractCache {
    public HashMap getData() throws Exception {
        HashMap templates = new HashMap();
        for (Map<String, Object> row : VmTemplateDAOImpl.query("select * from VM_TEMPLATE", Map.of())) {
            templates.put(row.get("TEMPLATE_TAG"), new BOVmTemplateBean(row));
        }
        return templates;
    }
}
